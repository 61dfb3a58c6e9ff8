/*
 * Supplies CategoryInteractor instances from a category repository, a profile repository and an
 * operation repository. The factory keeps the three providers, and each request resolves them in
 * order and builds a new interactor. The static create and newInstance helpers give the same
 * result without going through get.
 */
package com.ixdafen.b.a.repository;

import com.ixdafen.mybudget.prefs.CategoryRepository;
import com.ixdafen.mybudget.prefs.OperationRepository;
import com.ixdafen.mybudget.prefs.ProfileRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class CategoryInteractorFactory implements Factory<CategoryInteractor> {
    /**
     * First, second and third providers map one-to-one onto the CategoryInteractor constructor's
     * parameters in that order.
     */
    private final Provider<CategoryRepository> firstProvider;

    private final Provider<ProfileRepository> secondProvider;

    private final Provider<OperationRepository> thirdProvider;

    public CategoryInteractorFactory(Provider<CategoryRepository> firstProvider, Provider<ProfileRepository> secondProvider, Provider<OperationRepository> thirdProvider) {
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.thirdProvider = thirdProvider;
    }

    public static CategoryInteractor newInstance(Provider<CategoryRepository> firstProvider, Provider<ProfileRepository> secondProvider, Provider<OperationRepository> thirdProvider) {
        // Each call fetches the three repositories afresh and constructs a separate interactor;
        // whether the repositories are shared is up to the providers.
        return new CategoryInteractor(firstProvider.get(), secondProvider.get(), thirdProvider.get());
    }

    public static CategoryInteractorFactory create(Provider<CategoryRepository> firstProvider, Provider<ProfileRepository> secondProvider, Provider<OperationRepository> thirdProvider) {
        // Only stores the providers; nothing is fetched yet.
        return new CategoryInteractorFactory(firstProvider, secondProvider, thirdProvider);
    }

    @Override 
    public CategoryInteractor get() {
        return newInstance(firstProvider, secondProvider, thirdProvider);
    }
}
