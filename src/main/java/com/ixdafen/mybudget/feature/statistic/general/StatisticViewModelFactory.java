package com.ixdafen.mybudget.feature.statistic.general;

import com.ixdafen.b.a.pair.MonthSummaryInteractor;
import com.ixdafen.mybudget.prefs.SettingsStore;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Every get() builds a new StatisticViewModel from a MonthSummaryInteractor. Nothing is cached
 * between calls.
 */
public final class StatisticViewModelFactory implements Factory {
    private final Provider<MonthSummaryInteractor> dbProvider;
    private final Provider<Integer> monthProvider;
    private final Provider<SettingsStore> preferencesProvider;

    public StatisticViewModelFactory(Provider<MonthSummaryInteractor> interactorProvider, Provider<SettingsStore> settingsProvider, Provider<Integer> monthValueProvider) {
        this.dbProvider = interactorProvider;
        this.preferencesProvider = settingsProvider;
        this.monthProvider = monthValueProvider;
    }

    public static StatisticViewModel newStatisticViewModel(Provider<MonthSummaryInteractor> interactorProvider, Provider<SettingsStore> settingsProvider, Provider<Integer> monthValueProvider) {
        // Argument order must match the StatisticViewModel constructor. A null month value fails
        // on unboxing with NullPointerException.
        return new StatisticViewModel(interactorProvider.get(), settingsProvider.get(), monthValueProvider.get().intValue());
    }

    public static StatisticViewModelFactory create(Provider<MonthSummaryInteractor> interactorProvider, Provider<SettingsStore> settingsProvider, Provider<Integer> monthValueProvider) {
        return new StatisticViewModelFactory(interactorProvider, settingsProvider, monthValueProvider);
    }

    public StatisticViewModel createViewModel() {
        return newStatisticViewModel(dbProvider, preferencesProvider, monthProvider);
    }

    @Override
    public Object get() {
        return createViewModel();
    }
}
