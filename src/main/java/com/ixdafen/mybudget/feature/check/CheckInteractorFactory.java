/*
 * Supplies GetCheckUseCase instances to Dagger, built from an event repository and an operation
 * repository. get calls the static newInstance, which pulls one value from each provider per call,
 * so each get returns a new use case object. create wraps the constructor without touching the
 * providers.
 */
package com.ixdafen.mybudget.feature.check;

import com.ixdafen.mybudget.prefs.EventRepository;
import com.ixdafen.mybudget.prefs.OperationRepository;

import dagger.internal.Factory;

public final class CheckInteractorFactory implements Factory<GetCheckUseCase> {
    private final javax.inject.Provider<EventRepository> eventRepositoryProvider;
    private final javax.inject.Provider<OperationRepository> operationRepositoryProvider;

    public CheckInteractorFactory(javax.inject.Provider<EventRepository> eventRepositoryProvider, javax.inject.Provider<OperationRepository> operationRepositoryProvider) {
        this.eventRepositoryProvider = eventRepositoryProvider;
        this.operationRepositoryProvider = operationRepositoryProvider;
    }

    @Override
    public GetCheckUseCase get() {
        return newInstance(eventRepositoryProvider, operationRepositoryProvider);
    }

    public static GetCheckUseCase newInstance(javax.inject.Provider<EventRepository> eventRepositoryProvider, javax.inject.Provider<OperationRepository> operationRepositoryProvider) {
        // The event repository provider is queried before the operation repository provider.
        // Nothing is unboxed, so whatever the providers return goes straight into the constructor.
        return new GetCheckUseCase(eventRepositoryProvider.get(), operationRepositoryProvider.get());
    }

    public static CheckInteractorFactory create(javax.inject.Provider<EventRepository> eventRepositoryProvider, javax.inject.Provider<OperationRepository> operationRepositoryProvider) {
        return new CheckInteractorFactory(eventRepositoryProvider, operationRepositoryProvider);
    }
}
