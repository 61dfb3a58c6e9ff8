/*
 * Builds CredentialViewModel objects for Dagger from a checks interactor provider and a progress
 * tracker provider. get delegates to the static newInstance, which asks both providers for a value
 * on each call, so every get returns a new view model. create wraps the constructor without
 * calling either provider.
 */
package com.ixdafen.mybudget.feature.check.credential;

import com.ixdafen.b.a.quad.ChecksInteractor;

import dagger.internal.Factory;

public final class CredentialViewModelFactory implements Factory<CredentialViewModel> {
    private final javax.inject.Provider<ChecksInteractor> checksInteractorProvider;
    
    private final javax.inject.Provider<com.ixdafen.core.progress.ProgressTracker> progressTrackerProvider;
    
    public CredentialViewModelFactory(javax.inject.Provider<ChecksInteractor> checksInteractorProvider, javax.inject.Provider<com.ixdafen.core.progress.ProgressTracker> progressTrackerProvider) {
        this.checksInteractorProvider = checksInteractorProvider;
        this.progressTrackerProvider = progressTrackerProvider;
    }
    
    @Override
    public CredentialViewModel get() {
        return newInstance(checksInteractorProvider, progressTrackerProvider);
    }
    
    public static CredentialViewModel newInstance(javax.inject.Provider<ChecksInteractor> checksInteractorProvider, javax.inject.Provider<com.ixdafen.core.progress.ProgressTracker> progressTrackerProvider) {
        // No unboxing happens here, so both values go to the constructor exactly as the providers
        // return them, interactor first, then the progress tracker.
        return new CredentialViewModel(checksInteractorProvider.get(), progressTrackerProvider.get());
    }
    
    public static CredentialViewModelFactory create(javax.inject.Provider<ChecksInteractor> checksInteractorProvider, javax.inject.Provider<com.ixdafen.core.progress.ProgressTracker> progressTrackerProvider) {
        return new CredentialViewModelFactory(checksInteractorProvider, progressTrackerProvider);
    }
}
