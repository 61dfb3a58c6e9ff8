/*
 * Sets the widget activity's prefs field to the settings store and its db field to the database
 * helper; the two setters share no state.
 */
package com.ixdafen.mybudget.feature.widget;

import com.ixdafen.data.db.DatabaseHelper;
import com.ixdafen.mybudget.prefs.SettingsStore;

public final class WidgetActivityMembersInjector {
    public static void injectPreferences(WidgetActivity widgetActivity, SettingsStore settingsStore) {
        widgetActivity.prefs = settingsStore;
    }

    public static void injectDatabaseHelper(WidgetActivity widgetActivity, DatabaseHelper databaseHelper) {
        widgetActivity.db = databaseHelper;
    }
}
