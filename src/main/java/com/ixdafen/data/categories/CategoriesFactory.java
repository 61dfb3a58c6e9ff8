/*
 * Builds CategoryRepositoryImpl objects for Dagger. It stores providers for the categories API,
 * the settings store and the database helper, and get() hands all three to the static newInstance.
 * newInstance resolves them and constructs the repository, while create builds the factory itself.
 */
package com.ixdafen.data.categories;

import com.ixdafen.data.db.DatabaseHelper;
import com.ixdafen.data.network.CategoriesApi;
import com.ixdafen.mybudget.prefs.SettingsStore;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class CategoriesFactory implements Factory<CategoryRepositoryImpl> {
    private final Provider<CategoriesApi> categoriesApiProvider;
    private final Provider<SettingsStore> configProvider;
    private final Provider<DatabaseHelper> dbHelperProvider;

    public CategoriesFactory(Provider<CategoriesApi> categoriesApiProvider, Provider<SettingsStore> configProvider, Provider<DatabaseHelper> dbHelperProvider) {
        this.categoriesApiProvider = categoriesApiProvider;
        this.configProvider = configProvider;
        this.dbHelperProvider = dbHelperProvider;
    }

    public static CategoryRepositoryImpl newInstance(Provider<CategoriesApi> categoriesApiProvider, Provider<SettingsStore> configProvider, Provider<DatabaseHelper> dbHelperProvider) {
        // The argument order here is API, settings store, database helper, unlike the budget
        // factories, which pass the database helper before the settings; it has to follow this
        // constructor's parameter order.
        return new CategoryRepositoryImpl(categoriesApiProvider.get(), configProvider.get(), dbHelperProvider.get());
    }

    public static CategoriesFactory create(Provider<CategoriesApi> categoriesApiProvider, Provider<SettingsStore> configProvider, Provider<DatabaseHelper> dbHelperProvider) {
        return new CategoriesFactory(categoriesApiProvider, configProvider, dbHelperProvider);
    }

    @Override
    public CategoryRepositoryImpl get() {
        // A new repository is made on each call, since no result is stored.
        return newInstance(categoriesApiProvider, configProvider, dbHelperProvider);
    }
}
