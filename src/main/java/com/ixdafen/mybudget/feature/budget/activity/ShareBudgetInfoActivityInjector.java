package com.ixdafen.mybudget.feature.budget.activity;

import com.ixdafen.mybudget.prefs.SettingsStore;

/**
 * Writes a settings store straight into the share budget info activity's field.
 */
public final class ShareBudgetInfoActivityInjector {
  public static void injectPreferences(ShareBudgetInfoActivity target, SettingsStore prefs) {
    target.prefs = prefs;
  }
}
