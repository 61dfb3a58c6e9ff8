/*
 * Builds a ChartViewModel from five providers: a category interactor, a settings store, an integer
 * budget id and two long time bounds. The instance holds the providers. On each get call it goes
 * through createViewModel to the static newChartViewModel, which pulls one value from every
 * provider and passes them to the constructor in a fixed order. The static create method is a
 * plain wrapper around the constructor.
 */
package com.ixdafen.mybudget.feature.statistic.chart;

import com.ixdafen.b.a.repository.CategoryInteractor;
import com.ixdafen.mybudget.prefs.SettingsStore;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ChartViewModelFactory implements Factory {
    private final Provider<CategoryInteractor> interactorProvider;
    private final Provider<Integer> budgetIdProvider;
    private final Provider<SettingsStore> preferencesProvider;
    private final Provider<Long> startTimeProvider;
    private final Provider<Long> endTimeProvider;

    /**
     * The constructor takes settings before the budget id, while the fields are declared in
     * another order, and only the parameter order matters to callers.
     */
    public ChartViewModelFactory(Provider<CategoryInteractor> interactorProvider, Provider<SettingsStore> settingsProvider, Provider<Integer> budgetIdProvider, Provider<Long> startProvider, Provider<Long> endProvider) {
        this.interactorProvider = interactorProvider;
        this.preferencesProvider = settingsProvider;
        this.budgetIdProvider = budgetIdProvider;
        this.startTimeProvider = startProvider;
        this.endTimeProvider = endProvider;
    }

    public static ChartViewModel newChartViewModel(Provider<CategoryInteractor> interactorProvider, Provider<SettingsStore> settingsProvider, Provider<Integer> budgetIdProvider, Provider<Long> startProvider, Provider<Long> endProvider) {
        // Unboxing throws NullPointerException if the budget id, start or end provider yields null.
        // Start and end are both long, so swapping them still compiles silently.
        return new ChartViewModel(interactorProvider.get(), settingsProvider.get(), budgetIdProvider.get().intValue(), startProvider.get().longValue(), endProvider.get().longValue());
    }

    public static ChartViewModelFactory create(Provider<CategoryInteractor> interactorProvider, Provider<SettingsStore> settingsProvider, Provider<Integer> budgetIdProvider, Provider<Long> startProvider, Provider<Long> endProvider) {
        return new ChartViewModelFactory(interactorProvider, settingsProvider, budgetIdProvider, startProvider, endProvider);
    }

    /**
     * Each call asks every provider again, so two calls yield two separate view models.
     */
    public ChartViewModel createViewModel() {
        return newChartViewModel(interactorProvider, preferencesProvider, budgetIdProvider, startTimeProvider, endTimeProvider);
    }

    @Override
    public Object get() {
        return createViewModel();
    }
}
