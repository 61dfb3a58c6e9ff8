/*
 * Produces FilterViewModel instances from three providers: a category interactor, a settings store
 * and an integer value held as monthProvider. Each get call goes through createViewModel to the
 * static newFilterViewModel, which reads every provider once and passes the results to the
 * constructor. The create method only wraps the constructor.
 */
package com.ixdafen.mybudget.feature.statistic.filter;

import com.ixdafen.b.a.repository.CategoryInteractor;
import com.ixdafen.mybudget.prefs.SettingsStore;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class FilterViewModelFactory implements Factory {
    private final Provider<CategoryInteractor> dbProvider;
    private final Provider<Integer> monthProvider;
    private final Provider<SettingsStore> preferencesProvider;

    public FilterViewModelFactory(Provider<CategoryInteractor> interactorProvider, Provider<SettingsStore> settingsProvider, Provider<Integer> monthValueProvider) {
        // The field names differ from the parameter names, and dbProvider holds the interactor
        // provider.
        this.dbProvider = interactorProvider;
        this.preferencesProvider = settingsProvider;
        this.monthProvider = monthValueProvider;
    }

    public static FilterViewModel newFilterViewModel(Provider<CategoryInteractor> interactorProvider, Provider<SettingsStore> settingsProvider, Provider<Integer> monthValueProvider) {
        // Unboxing the month value throws NullPointerException when its provider returns null.
        return new FilterViewModel(interactorProvider.get(), settingsProvider.get(), monthValueProvider.get().intValue());
    }

    public static FilterViewModelFactory create(Provider<CategoryInteractor> interactorProvider, Provider<SettingsStore> settingsProvider, Provider<Integer> monthValueProvider) {
        return new FilterViewModelFactory(interactorProvider, settingsProvider, monthValueProvider);
    }

    public FilterViewModel createViewModel() {
        return newFilterViewModel(dbProvider, preferencesProvider, monthProvider);
    }

    @Override
    public Object get() {
        return createViewModel();
    }
}
