/*
 * Builds BudgetRepository objects for Dagger. The constructor keeps providers for the budgets API,
 * the database helper and the settings store, and get() passes them to the static newInstance.
 * newInstance takes one value from each provider and gives them to the repository constructor in
 * that order. create is the static way to build the factory itself.
 */
package com.ixdafen.data.budget;

import com.ixdafen.data.db.DatabaseHelper;
import com.ixdafen.data.network.BudgetsApi;
import com.ixdafen.mybudget.prefs.SettingsStore;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class BudgetsFactory implements Factory<BudgetRepository> {
    private final Provider<BudgetsApi> budgetsApiProvider;
    private final Provider<DatabaseHelper> dbHelperProvider;
    private final Provider<SettingsStore> configProvider;

    public BudgetsFactory(Provider<BudgetsApi> budgetsApiProvider, Provider<DatabaseHelper> dbHelperProvider, Provider<SettingsStore> configProvider) {
        this.budgetsApiProvider = budgetsApiProvider;
        this.dbHelperProvider = dbHelperProvider;
        this.configProvider = configProvider;
    }

    public static BudgetRepository newInstance(Provider<BudgetsApi> budgetsApiProvider, Provider<DatabaseHelper> dbHelperProvider, Provider<SettingsStore> configProvider) {
        // The providers are asked again on every call, so each repository gets whatever those
        // providers return at that moment.
        return new BudgetRepository(budgetsApiProvider.get(), dbHelperProvider.get(), configProvider.get());
    }

    public static BudgetsFactory create(Provider<BudgetsApi> budgetsApiProvider, Provider<DatabaseHelper> dbHelperProvider, Provider<SettingsStore> configProvider) {
        return new BudgetsFactory(budgetsApiProvider, dbHelperProvider, configProvider);
    }

    @Override
    public BudgetRepository get() {
        // Nothing is cached here, so every get() builds a separate BudgetRepository.
        return newInstance(budgetsApiProvider, dbHelperProvider, configProvider);
    }
}
