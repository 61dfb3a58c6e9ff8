/*
 * Supplies the OperationRepository type to Dagger by building an OperationRepositoryImpl. The
 * providers for the operations API, settings store and database helper are stored, and get()
 * passes them to the static newInstance. newInstance resolves them and constructs the
 * implementation, so callers see only the OperationRepository type.
 */
package com.ixdafen.data.operations;

import com.ixdafen.data.db.DatabaseHelper;
import com.ixdafen.data.network.OperationsApi;
import com.ixdafen.data.repository.operations.OperationRepositoryImpl;
import com.ixdafen.mybudget.prefs.OperationRepository;
import com.ixdafen.mybudget.prefs.SettingsStore;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * The factory's declared type is OperationRepository, not the implementation class, so injection
 * points ask for that type.
 */
public final class OperationsFactory implements Factory<OperationRepository> {
    private final Provider<OperationsApi> operationsApiProvider;
    private final Provider<SettingsStore> configProvider;
    private final Provider<DatabaseHelper> dbHelperProvider;

    public OperationsFactory(Provider<OperationsApi> operationsApiProvider, Provider<SettingsStore> configProvider, Provider<DatabaseHelper> dbHelperProvider) {
        this.operationsApiProvider = operationsApiProvider;
        this.configProvider = configProvider;
        this.dbHelperProvider = dbHelperProvider;
    }

    public static OperationRepository newInstance(Provider<OperationsApi> operationsApiProvider, Provider<SettingsStore> configProvider, Provider<DatabaseHelper> dbHelperProvider) {
        // Arguments go in the order API, settings store, database helper, which is the order this
        // implementation's constructor takes.
        return new OperationRepositoryImpl(operationsApiProvider.get(), configProvider.get(), dbHelperProvider.get());
    }

    public static OperationsFactory create(Provider<OperationsApi> operationsApiProvider, Provider<SettingsStore> configProvider, Provider<DatabaseHelper> dbHelperProvider) {
        return new OperationsFactory(operationsApiProvider, configProvider, dbHelperProvider);
    }

    @Override
    public OperationRepository get() {
        // No instance is cached, so each request gets a new implementation object.
        return newInstance(operationsApiProvider, configProvider, dbHelperProvider);
    }
}
