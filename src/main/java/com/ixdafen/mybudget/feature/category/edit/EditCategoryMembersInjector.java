/*
 * Stores the given view-model factory directly in an EditCategoryActivity's field, replacing any
 * earlier value without a null check.
 */
package com.ixdafen.mybudget.feature.category.edit;

import android.arch.lifecycle.ViewModelProvider;

public final class EditCategoryMembersInjector {
    public static void injectViewModelFactory(
            EditCategoryActivity instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
