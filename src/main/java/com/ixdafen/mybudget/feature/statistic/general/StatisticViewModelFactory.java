/*
 * Creates StatisticViewModel instances from a month summary interactor, a settings store and an
 * integer budget id, each held behind a provider. The get method goes through createViewModel into
 * the static newStatisticViewModel. That method reads each provider once per call and hands the
 * values to the constructor in interactor, settings, budget id order. The create method simply
 * calls the constructor.
 */
package com.ixdafen.mybudget.feature.statistic.general;

import com.ixdafen.b.a.pair.MonthSummaryInteractor;
import com.ixdafen.mybudget.prefs.SettingsStore;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class StatisticViewModelFactory implements Factory {
    private final Provider<MonthSummaryInteractor> interactorProvider;
    private final Provider<Integer> budgetIdProvider;
    private final Provider<SettingsStore> preferencesProvider;

    /**
     * Parameters come in interactor, settings, budget id order, unlike the order in which the
     * fields are declared.
     */
    public StatisticViewModelFactory(Provider<MonthSummaryInteractor> interactorProvider, Provider<SettingsStore> settingsProvider, Provider<Integer> budgetIdProvider) {
        this.interactorProvider = interactorProvider;
        this.preferencesProvider = settingsProvider;
        this.budgetIdProvider = budgetIdProvider;
    }

    public static StatisticViewModel newStatisticViewModel(Provider<MonthSummaryInteractor> interactorProvider, Provider<SettingsStore> settingsProvider, Provider<Integer> budgetIdProvider) {
        // A null budget id from its provider fails here with NullPointerException during unboxing.
        return new StatisticViewModel(interactorProvider.get(), settingsProvider.get(), budgetIdProvider.get().intValue());
    }

    public static StatisticViewModelFactory create(Provider<MonthSummaryInteractor> interactorProvider, Provider<SettingsStore> settingsProvider, Provider<Integer> budgetIdProvider) {
        return new StatisticViewModelFactory(interactorProvider, settingsProvider, budgetIdProvider);
    }

    public StatisticViewModel createViewModel() {
        return newStatisticViewModel(interactorProvider, preferencesProvider, budgetIdProvider);
    }

    @Override
    public Object get() {
        return createViewModel();
    }
}
