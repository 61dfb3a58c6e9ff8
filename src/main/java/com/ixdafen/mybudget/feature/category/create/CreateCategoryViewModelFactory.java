/*
 * Builds CreateCategoryViewModel objects for Dagger from a category interactor provider and an
 * integer budget id provider. get goes through the static newInstance, which queries both
 * providers on each call, so every get returns a new view model. create only wraps the
 * constructor.
 */
package com.ixdafen.mybudget.feature.category.create;

import com.ixdafen.b.a.repository.CategoryInteractor;

import dagger.internal.Factory;

public final class CreateCategoryViewModelFactory implements Factory<CreateCategoryViewModel> {
    private final javax.inject.Provider<CategoryInteractor> categoryInteractorProvider;
    
    private final javax.inject.Provider<Integer> budgetIdProvider;
    
    public CreateCategoryViewModelFactory(javax.inject.Provider<CategoryInteractor> categoryInteractorProvider, javax.inject.Provider<Integer> budgetIdProvider) {
        this.categoryInteractorProvider = categoryInteractorProvider;
        this.budgetIdProvider = budgetIdProvider;
    }
    
    @Override
    public CreateCategoryViewModel get() {
        return newInstance(categoryInteractorProvider, budgetIdProvider);
    }
    
    public static CreateCategoryViewModel newInstance(javax.inject.Provider<CategoryInteractor> categoryInteractorProvider, javax.inject.Provider<Integer> budgetIdProvider) {
        // The budget id is unboxed with intValue, so a null from its provider throws
        // NullPointerException before the view model is built.
        return new CreateCategoryViewModel(categoryInteractorProvider.get(), budgetIdProvider.get().intValue());
    }
    
    public static CreateCategoryViewModelFactory create(javax.inject.Provider<CategoryInteractor> categoryInteractorProvider, javax.inject.Provider<Integer> budgetIdProvider) {
        return new CreateCategoryViewModelFactory(categoryInteractorProvider, budgetIdProvider);
    }
}
