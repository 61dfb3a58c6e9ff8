/*
 * Supplies ChecksInteractor instances built from four repositories: events, operations, categories
 * and users. The four providers are stored once, and each request resolves all of them and
 * constructs a new interactor. The order of the four is fixed and must match the ChecksInteractor
 * constructor.
 */
package com.ixdafen.b.a.quad;

import com.ixdafen.mybudget.prefs.CategoryRepository;
import com.ixdafen.mybudget.prefs.EventRepository;
import com.ixdafen.mybudget.prefs.OperationRepository;
import com.ixdafen.mybudget.prefs.UserRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ChecksInteractorFactory implements Factory<ChecksInteractor> {
    /**
     * Provider order matters: the first through fourth fields feed the first through fourth
     * constructor arguments.
     */
    private final Provider<EventRepository> firstProvider;

    private final Provider<OperationRepository> secondProvider;

    private final Provider<CategoryRepository> thirdProvider;

    private final Provider<UserRepository> fourthProvider;

    public ChecksInteractorFactory(Provider<EventRepository> firstProvider, Provider<OperationRepository> secondProvider, Provider<CategoryRepository> thirdProvider, Provider<UserRepository> fourthProvider) {
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.thirdProvider = thirdProvider;
        this.fourthProvider = fourthProvider;
    }

    public static ChecksInteractor newInstance(Provider<EventRepository> firstProvider, Provider<OperationRepository> secondProvider, Provider<CategoryRepository> thirdProvider, Provider<UserRepository> fourthProvider) {
        // Resolves all four providers in argument order on each call, so a failure in an earlier
        // provider stops the later ones from being asked.
        return new ChecksInteractor(firstProvider.get(), secondProvider.get(), thirdProvider.get(), fourthProvider.get());
    }

    public static ChecksInteractorFactory create(Provider<EventRepository> firstProvider, Provider<OperationRepository> secondProvider, Provider<CategoryRepository> thirdProvider, Provider<UserRepository> fourthProvider) {
        // Creating the factory resolves nothing; repositories are fetched only when an interactor
        // is requested.
        return new ChecksInteractorFactory(firstProvider, secondProvider, thirdProvider, fourthProvider);
    }

    @Override 
    public ChecksInteractor get() {
        // A new ChecksInteractor is built on every call; this factory does no caching.
        return newInstance(firstProvider, secondProvider, thirdProvider, fourthProvider);
    }
}
