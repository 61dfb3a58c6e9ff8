/*
 * Fills two independent widget fields, prefs with the settings store and db with the database
 * helper, so either setter may run first.
 */
package com.ixdafen.mybudget.feature.widget;

import com.ixdafen.data.db.DatabaseHelper;
import com.ixdafen.mybudget.prefs.SettingsStore;

public final class MyWidgetMembersInjector {
    public static void injectPreferences(MyWidget myWidget, SettingsStore settingsStore) {
        myWidget.prefs = settingsStore;
    }

    public static void injectDatabaseHelper(MyWidget myWidget, DatabaseHelper databaseHelper) {
        myWidget.db = databaseHelper;
    }
}
