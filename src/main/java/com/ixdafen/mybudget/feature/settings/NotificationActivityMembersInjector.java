/*
 * Assigns the given SettingsStore directly to a NotificationActivity's prefs field.
 */
package com.ixdafen.mybudget.feature.settings;

import com.ixdafen.mybudget.prefs.SettingsStore;

public final class NotificationActivityMembersInjector {
  public static void injectSettings(NotificationActivity instance, SettingsStore settings) {
    instance.prefs = settings;
  }
}
