/*
 * Builds CheckRepositoryImpl objects for Dagger. Providers for the checks API, database helper and
 * settings store are kept in fields, and get() sends them to the static newInstance. newInstance
 * resolves each one and calls the repository constructor.
 */
package com.ixdafen.data.checks;

import com.ixdafen.data.db.DatabaseHelper;
import com.ixdafen.data.network.ChecksApi;
import com.ixdafen.mybudget.prefs.SettingsStore;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ChecksFactory implements Factory<CheckRepositoryImpl> {
    private final Provider<ChecksApi> checksApiProvider;
    private final Provider<DatabaseHelper> dbHelperProvider;
    private final Provider<SettingsStore> configProvider;

    public ChecksFactory(Provider<ChecksApi> checksApiProvider, Provider<DatabaseHelper> dbHelperProvider, Provider<SettingsStore> configProvider) {
        this.checksApiProvider = checksApiProvider;
        this.dbHelperProvider = dbHelperProvider;
        this.configProvider = configProvider;
    }

    public static CheckRepositoryImpl newInstance(Provider<ChecksApi> checksApiProvider, Provider<DatabaseHelper> dbHelperProvider, Provider<SettingsStore> configProvider) {
        // Every call resolves all three providers afresh, in the order API, database helper,
        // settings store.
        return new CheckRepositoryImpl(checksApiProvider.get(), dbHelperProvider.get(), configProvider.get());
    }

    public static ChecksFactory create(Provider<ChecksApi> checksApiProvider, Provider<DatabaseHelper> dbHelperProvider, Provider<SettingsStore> configProvider) {
        return new ChecksFactory(checksApiProvider, dbHelperProvider, configProvider);
    }

    @Override
    public CheckRepositoryImpl get() {
        // Returns a newly built CheckRepositoryImpl each time.
        return newInstance(checksApiProvider, dbHelperProvider, configProvider);
    }
}
