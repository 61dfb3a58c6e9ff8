/*
 * Sets two independent fields on a SettingsFragment: a UserInteractor goes into analytics and a
 * SettingsStore into prefs, so the two calls can run in either order.
 */
package com.ixdafen.mybudget.feature.settings;

import com.ixdafen.mybudget.prefs.SettingsStore;
import com.ixdafen.di.repository.UserInteractor;

public final class SettingsFragmentMembersInjector {
  public static void injectUserInteractor(SettingsFragment instance, UserInteractor passwordRepository) {
    instance.analytics = passwordRepository;
  }

  public static void injectSettingsStorage(SettingsFragment instance, SettingsStore settingsStorage) {
    instance.prefs = settingsStorage;
  }
}
