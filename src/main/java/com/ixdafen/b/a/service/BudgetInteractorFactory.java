/*
 * Supplies BudgetInteractor instances from profile, account and user repositories. The three
 * providers are held by the factory, and each request resolves them in order to construct a new
 * interactor. The provider order must match the BudgetInteractor constructor.
 */
package com.ixdafen.b.a.service;

import com.ixdafen.mybudget.prefs.AccountRepository;
import com.ixdafen.mybudget.prefs.ProfileRepository;
import com.ixdafen.mybudget.prefs.UserRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class BudgetInteractorFactory implements Factory<BudgetInteractor> {
    /**
     * The providers are kept unresolved so that repositories are looked up per request, not when
     * the factory is created.
     */
    private final Provider<ProfileRepository> firstProvider;

    private final Provider<AccountRepository> secondProvider;

    private final Provider<UserRepository> thirdProvider;

    public BudgetInteractorFactory(Provider<ProfileRepository> firstProvider, Provider<AccountRepository> secondProvider, Provider<UserRepository> thirdProvider) {
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.thirdProvider = thirdProvider;
    }

    public static BudgetInteractor newInstance(Provider<ProfileRepository> firstProvider, Provider<AccountRepository> secondProvider, Provider<UserRepository> thirdProvider) {
        // Resolves profile, account and user repositories in that order and builds a new
        // interactor on every call.
        return new BudgetInteractor(firstProvider.get(), secondProvider.get(), thirdProvider.get());
    }

    public static BudgetInteractorFactory create(Provider<ProfileRepository> firstProvider, Provider<AccountRepository> secondProvider, Provider<UserRepository> thirdProvider) {
        return new BudgetInteractorFactory(firstProvider, secondProvider, thirdProvider);
    }

    @Override 
    public BudgetInteractor get() {
        // No caching here, so repeated calls yield distinct interactors.
        return newInstance(firstProvider, secondProvider, thirdProvider);
    }
}
