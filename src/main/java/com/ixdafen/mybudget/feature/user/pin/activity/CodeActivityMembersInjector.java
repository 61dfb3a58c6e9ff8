/*
 * Writes the supplied settings store into the code activity's prefs field, with no null check.
 */
package com.ixdafen.mybudget.feature.user.pin.activity;

import com.ixdafen.mybudget.prefs.SettingsStore;

public final class CodeActivityMembersInjector {
    public static void injectPreferences(CodeActivity codeActivity, SettingsStore settingsStore) {
        codeActivity.prefs = settingsStore;
    }
}
