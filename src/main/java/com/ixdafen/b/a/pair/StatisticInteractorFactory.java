/*
 * Supplies MonthSummaryInteractor instances to the dependency graph. On every request it pulls a
 * category repository and an item repository from their providers. The static helpers let
 * generated code build one without holding a factory.
 */
package com.ixdafen.b.a.pair;

import com.ixdafen.mybudget.prefs.CategoryRepository;
import com.ixdafen.mybudget.prefs.ItemRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class StatisticInteractorFactory implements Factory<MonthSummaryInteractor> {
    private final Provider<CategoryRepository> firstProvider;

    private final Provider<ItemRepository> secondProvider;

    public StatisticInteractorFactory(Provider<CategoryRepository> firstProvider, Provider<ItemRepository> secondProvider) {
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
    }

    public static MonthSummaryInteractor newInstance(Provider<CategoryRepository> firstProvider, Provider<ItemRepository> secondProvider) {
        // Calls get on the providers in argument order and builds a new interactor each time; any
        // sharing of repositories depends on what the providers return.
        return new MonthSummaryInteractor(firstProvider.get(), secondProvider.get());
    }

    public static StatisticInteractorFactory create(Provider<CategoryRepository> firstProvider, Provider<ItemRepository> secondProvider) {
        // Only wraps the providers; nothing is resolved until get is called.
        return new StatisticInteractorFactory(firstProvider, secondProvider);
    }

    @Override 
    public MonthSummaryInteractor get() {
        return newInstance(firstProvider, secondProvider);
    }
}
