package com.ixdafen.mybudget.feature.check;

import com.ixdafen.b.a.quad.ChecksInteractor;

import dagger.internal.Factory;

/**
 * Builds CheckViewModel objects for Dagger from three providers: a checks interactor, an integer
 * check id and a GetCheckUseCase. get delegates to the static newInstance, which queries every
 * provider on each call, so each get returns a new view model. create wraps the constructor
 * without calling the providers.
 */
public final class CheckViewModelFactory implements Factory<CheckViewModel> {
    private final javax.inject.Provider<ChecksInteractor> checksInteractorProvider;
    
    private final javax.inject.Provider<Integer> checkIdProvider;
    
    private final javax.inject.Provider<GetCheckUseCase> getCheckUseCaseProvider;
    
    public CheckViewModelFactory(javax.inject.Provider<ChecksInteractor> checksInteractorProvider, javax.inject.Provider<Integer> checkIdProvider, javax.inject.Provider<GetCheckUseCase> getCheckUseCaseProvider) {
        this.checksInteractorProvider = checksInteractorProvider;
        this.checkIdProvider = checkIdProvider;
        this.getCheckUseCaseProvider = getCheckUseCaseProvider;
    }
    
    @Override
    public CheckViewModel get() {
        return newInstance(checksInteractorProvider, checkIdProvider, getCheckUseCaseProvider);
    }
    
    public static CheckViewModel newInstance(javax.inject.Provider<ChecksInteractor> checksInteractorProvider, javax.inject.Provider<Integer> checkIdProvider, javax.inject.Provider<GetCheckUseCase> getCheckUseCaseProvider) {
        // The check id is unboxed with intValue, so a null from checkIdProvider throws
        // NullPointerException. The use case provider is asked last, after the interactor and the
        // id.
        return new CheckViewModel(checksInteractorProvider.get(), checkIdProvider.get().intValue(), getCheckUseCaseProvider.get());
    }
    
    public static CheckViewModelFactory create(javax.inject.Provider<ChecksInteractor> checksInteractorProvider, javax.inject.Provider<Integer> checkIdProvider, javax.inject.Provider<GetCheckUseCase> getCheckUseCaseProvider) {
        return new CheckViewModelFactory(checksInteractorProvider, checkIdProvider, getCheckUseCaseProvider);
    }
}
