/*
 * Builds BudgetUserRepository objects for Dagger from three stored providers: budgets API,
 * database helper and settings store. get() delegates to the static newInstance, which resolves
 * each provider and calls the repository constructor in that fixed order. The static create builds
 * the factory from the same three providers.
 */
package com.ixdafen.data.budget2;

import com.ixdafen.data.db.DatabaseHelper;
import com.ixdafen.data.network.BudgetsApi;
import com.ixdafen.mybudget.prefs.SettingsStore;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class BudgetRepoFactory implements Factory<BudgetUserRepository> {
    private final Provider<BudgetsApi> budgetsApiProvider;
    private final Provider<DatabaseHelper> dbHelperProvider;
    private final Provider<SettingsStore> configProvider;

    public BudgetRepoFactory(Provider<BudgetsApi> budgetsApiProvider, Provider<DatabaseHelper> dbHelperProvider, Provider<SettingsStore> configProvider) {
        this.budgetsApiProvider = budgetsApiProvider;
        this.dbHelperProvider = dbHelperProvider;
        this.configProvider = configProvider;
    }

    public static BudgetUserRepository newInstance(Provider<BudgetsApi> budgetsApiProvider, Provider<DatabaseHelper> dbHelperProvider, Provider<SettingsStore> configProvider) {
        // Each provider's get() runs once per call, in the order API, database helper, settings
        // store, and this order must match the constructor's parameters.
        return new BudgetUserRepository(budgetsApiProvider.get(), dbHelperProvider.get(), configProvider.get());
    }

    public static BudgetRepoFactory create(Provider<BudgetsApi> budgetsApiProvider, Provider<DatabaseHelper> dbHelperProvider, Provider<SettingsStore> configProvider) {
        return new BudgetRepoFactory(budgetsApiProvider, dbHelperProvider, configProvider);
    }

    @Override
    public BudgetUserRepository get() {
        // Gives a new BudgetUserRepository on every call, because this factory keeps no instance.
        return newInstance(budgetsApiProvider, dbHelperProvider, configProvider);
    }
}
