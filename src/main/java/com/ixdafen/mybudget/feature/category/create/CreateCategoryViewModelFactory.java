package com.ixdafen.mybudget.feature.category.create;

import com.ixdafen.b.a.repository.CategoryInteractor;

import dagger.internal.Factory;

/**
 * Builds a CreateCategoryViewModel from the category interactor and a parent id. Both are resolved
 * on each get().
 */
public final class CreateCategoryViewModelFactory implements Factory<CreateCategoryViewModel> {
    private final javax.inject.Provider<CategoryInteractor> categoryInteractorProvider;
    
    private final javax.inject.Provider<Integer> parentIdProvider;
    
    public CreateCategoryViewModelFactory(javax.inject.Provider<CategoryInteractor> categoryInteractorProvider, javax.inject.Provider<Integer> parentIdProvider) {
        this.categoryInteractorProvider = categoryInteractorProvider;
        this.parentIdProvider = parentIdProvider;
    }
    
    @Override
    public CreateCategoryViewModel get() {
        return newInstance(categoryInteractorProvider, parentIdProvider);
    }
    
    public static CreateCategoryViewModel newInstance(javax.inject.Provider<CategoryInteractor> categoryInteractorProvider, javax.inject.Provider<Integer> parentIdProvider) {
        // A null parent id throws NullPointerException on intValue(), so the id provider must
        // always return a value.
        return new CreateCategoryViewModel(categoryInteractorProvider.get(), parentIdProvider.get().intValue());
    }
    
    /**
     * Stores the providers only. Nothing resolves until get().
     */
    public static CreateCategoryViewModelFactory create(javax.inject.Provider<CategoryInteractor> categoryInteractorProvider, javax.inject.Provider<Integer> parentIdProvider) {
        return new CreateCategoryViewModelFactory(categoryInteractorProvider, parentIdProvider);
    }
}
