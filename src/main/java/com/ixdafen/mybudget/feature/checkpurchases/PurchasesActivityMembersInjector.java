package com.ixdafen.mybudget.feature.checkpurchases;

import com.ixdafen.di.usecase.OperationInteractor;
import com.ixdafen.mybudget.prefs.SettingsStore;

public final class PurchasesActivityMembersInjector {
    /**
     * Sets the activity's interactor field, and injectPreferences sets prefs. Both must run before the
     * activity uses them.
     */
    public static void injectOperationInteractor(
            PurchasesActivity instance, OperationInteractor interactor) {
        instance.interactor = interactor;
    }

    public static void injectPreferences(
            PurchasesActivity instance, SettingsStore prefs) {
        instance.prefs = prefs;
    }

}
