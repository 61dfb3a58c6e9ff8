/*
 * Builds UserRepositoryImpl objects for Dagger. The constructor keeps providers for the users API,
 * settings store and database helper, and get() passes them to the static newInstance. newInstance
 * resolves them and calls the repository constructor, and create builds the factory itself.
 */
package com.ixdafen.data.user;

import com.ixdafen.data.db.DatabaseHelper;
import com.ixdafen.data.network.UsersApi;
import com.ixdafen.mybudget.prefs.SettingsStore;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class UsersFactory implements Factory<UserRepositoryImpl> {
    private final Provider<UsersApi> usersApiProvider;
    private final Provider<SettingsStore> configProvider;
    private final Provider<DatabaseHelper> dbHelperProvider;

    public UsersFactory(Provider<UsersApi> usersApiProvider, Provider<SettingsStore> configProvider, Provider<DatabaseHelper> dbHelperProvider) {
        this.usersApiProvider = usersApiProvider;
        this.configProvider = configProvider;
        this.dbHelperProvider = dbHelperProvider;
    }

    public static UserRepositoryImpl newInstance(Provider<UsersApi> usersApiProvider, Provider<SettingsStore> configProvider, Provider<DatabaseHelper> dbHelperProvider) {
        // All three providers are asked once per call, in the order API, settings store, database
        // helper.
        return new UserRepositoryImpl(usersApiProvider.get(), configProvider.get(), dbHelperProvider.get());
    }

    public static UsersFactory create(Provider<UsersApi> usersApiProvider, Provider<SettingsStore> configProvider, Provider<DatabaseHelper> dbHelperProvider) {
        return new UsersFactory(usersApiProvider, configProvider, dbHelperProvider);
    }

    @Override
    public UserRepositoryImpl get() {
        // A new UserRepositoryImpl is returned each time, since nothing is stored.
        return newInstance(usersApiProvider, configProvider, dbHelperProvider);
    }
}
