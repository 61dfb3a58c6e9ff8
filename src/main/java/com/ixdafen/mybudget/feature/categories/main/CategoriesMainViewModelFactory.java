/*
 * Builds CategoriesMainViewModel objects for Dagger from three providers: a category interactor, a
 * settings store and an integer category id. get delegates to the static newInstance, which asks
 * every provider for a value on each call, so each get returns a new view model with freshly
 * resolved arguments. create is a static shorthand for the constructor and holds the providers
 * without calling them.
 */
package com.ixdafen.mybudget.feature.categories.main;

import com.ixdafen.b.a.repository.CategoryInteractor;
import com.ixdafen.mybudget.prefs.SettingsStore;

import dagger.internal.Factory;

public final class CategoriesMainViewModelFactory implements Factory<CategoriesMainViewModel> {
    private final javax.inject.Provider<CategoryInteractor> categoryInteractorProvider;
    
    private final javax.inject.Provider<SettingsStore> settingsStoreProvider;
    
    private final javax.inject.Provider<Integer> categoryIdProvider;
    
    public CategoriesMainViewModelFactory(javax.inject.Provider<CategoryInteractor> categoryInteractorProvider, javax.inject.Provider<SettingsStore> settingsStoreProvider, javax.inject.Provider<Integer> categoryIdProvider) {
        this.categoryInteractorProvider = categoryInteractorProvider;
        this.settingsStoreProvider = settingsStoreProvider;
        this.categoryIdProvider = categoryIdProvider;
    }
    
    @Override
    public CategoriesMainViewModel get() {
        return newInstance(categoryInteractorProvider, settingsStoreProvider, categoryIdProvider);
    }
    
    public static CategoriesMainViewModel newInstance(javax.inject.Provider<CategoryInteractor> categoryInteractorProvider, javax.inject.Provider<SettingsStore> settingsStoreProvider, javax.inject.Provider<Integer> categoryIdProvider) {
        // The Integer id is unboxed with intValue, so a provider that returns null throws
        // NullPointerException here. The providers are queried in argument order: interactor, then
        // settings, then id.
        return new CategoriesMainViewModel(categoryInteractorProvider.get(), settingsStoreProvider.get(), categoryIdProvider.get().intValue());
    }
    
    public static CategoriesMainViewModelFactory create(javax.inject.Provider<CategoryInteractor> categoryInteractorProvider, javax.inject.Provider<SettingsStore> settingsStoreProvider, javax.inject.Provider<Integer> categoryIdProvider) {
        return new CategoriesMainViewModelFactory(categoryInteractorProvider, settingsStoreProvider, categoryIdProvider);
    }
}
