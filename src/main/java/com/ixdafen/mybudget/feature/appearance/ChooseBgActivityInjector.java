/*
 * Static setters that write a user interactor, a settings store and an analytics tracker into a
 * background chooser activity's fields. Each setter writes one field and reads none, so the order
 * of calls does not matter.
 */
package com.ixdafen.mybudget.feature.appearance;

import com.ixdafen.analytics.AnalyticsTracker;
import com.ixdafen.di.repository.UserInteractor;
import com.ixdafen.mybudget.prefs.SettingsStore;

public final class ChooseBgActivityInjector {
  public static void injectUserInteractor(ChooseBgActivity target, UserInteractor repository) {
    target.interactor = repository;
  }

  public static void injectPreferences(ChooseBgActivity target, SettingsStore prefs) {
    target.prefs = prefs;
  }

  public static void injectAnalyticsTracker(ChooseBgActivity target, AnalyticsTracker analyticsTracker) {
    target.myCoinsLogger = analyticsTracker;
  }
}
