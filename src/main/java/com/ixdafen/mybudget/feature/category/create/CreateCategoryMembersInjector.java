/*
 * Stores the given view-model factory directly in a CreateCategoryActivity's field, replacing any
 * earlier value without a null check.
 */
package com.ixdafen.mybudget.feature.category.create;

import android.arch.lifecycle.ViewModelProvider;

public final class CreateCategoryMembersInjector {
    public static void injectViewModelFactory(
            CreateCategoryActivity instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
