/*
 * Builds RuleRepository objects for Dagger. Providers for the rules API, the settings store and
 * the database helper are stored, and get() delegates to the static newInstance. newInstance
 * resolves each one and constructs the repository, while create builds the factory.
 */
package com.ixdafen.data.rule;

import com.ixdafen.data.db.DatabaseHelper;
import com.ixdafen.data.network.RulesApi;
import com.ixdafen.mybudget.prefs.SettingsStore;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class RulesFactory implements Factory<RuleRepository> {
    private final Provider<RulesApi> rulesApiProvider;
    private final Provider<SettingsStore> configProvider;
    private final Provider<DatabaseHelper> dbHelperProvider;

    public RulesFactory(Provider<RulesApi> rulesApiProvider, Provider<SettingsStore> configProvider, Provider<DatabaseHelper> dbHelperProvider) {
        this.rulesApiProvider = rulesApiProvider;
        this.configProvider = configProvider;
        this.dbHelperProvider = dbHelperProvider;
    }

    public static RuleRepository newInstance(Provider<RulesApi> rulesApiProvider, Provider<SettingsStore> configProvider, Provider<DatabaseHelper> dbHelperProvider) {
        // Settings store comes before database helper here, matching this constructor's parameter
        // order.
        return new RuleRepository(rulesApiProvider.get(), configProvider.get(), dbHelperProvider.get());
    }

    public static RulesFactory create(Provider<RulesApi> rulesApiProvider, Provider<SettingsStore> configProvider, Provider<DatabaseHelper> dbHelperProvider) {
        return new RulesFactory(rulesApiProvider, configProvider, dbHelperProvider);
    }

    @Override
    public RuleRepository get() {
        // Builds a new RuleRepository on every call.
        return newInstance(rulesApiProvider, configProvider, dbHelperProvider);
    }
}
