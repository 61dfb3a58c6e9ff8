/*
 * Hands the settings store to the fingerprint activity by writing it into the activity's prefs
 * field.
 */
package com.ixdafen.mybudget.feature.user.fingerprint;

import com.ixdafen.mybudget.prefs.SettingsStore;

public final class FingerPrintActivityMembersInjector {
    public static void injectPreferences(FingerPrintActivity fingerPrintActivity, SettingsStore settingsStore) {
        fingerPrintActivity.prefs = settingsStore;
    }
}
