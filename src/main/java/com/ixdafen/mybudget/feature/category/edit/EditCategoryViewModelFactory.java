/*
 * Builds EditCategoryViewModel objects for Dagger from a category interactor provider and an
 * integer category id provider. get goes through the static newInstance, which queries both
 * providers on each call, so every get returns a new view model. create only wraps the
 * constructor.
 */
package com.ixdafen.mybudget.feature.category.edit;

import com.ixdafen.b.a.repository.CategoryInteractor;

import dagger.internal.Factory;

public final class EditCategoryViewModelFactory implements Factory<EditCategoryViewModel> {
    private final javax.inject.Provider<CategoryInteractor> categoryInteractorProvider;
    
    private final javax.inject.Provider<Integer> categoryIdProvider;
    
    public EditCategoryViewModelFactory(javax.inject.Provider<CategoryInteractor> categoryInteractorProvider, javax.inject.Provider<Integer> categoryIdProvider) {
        this.categoryInteractorProvider = categoryInteractorProvider;
        this.categoryIdProvider = categoryIdProvider;
    }
    
    @Override
    public EditCategoryViewModel get() {
        return newInstance(categoryInteractorProvider, categoryIdProvider);
    }
    
    public static EditCategoryViewModel newInstance(javax.inject.Provider<CategoryInteractor> categoryInteractorProvider, javax.inject.Provider<Integer> categoryIdProvider) {
        // The category id is unboxed with intValue, so a null from its provider throws
        // NullPointerException before the view model is built.
        return new EditCategoryViewModel(categoryInteractorProvider.get(), categoryIdProvider.get().intValue());
    }
    
    public static EditCategoryViewModelFactory create(javax.inject.Provider<CategoryInteractor> categoryInteractorProvider, javax.inject.Provider<Integer> categoryIdProvider) {
        return new EditCategoryViewModelFactory(categoryInteractorProvider, categoryIdProvider);
    }
}
