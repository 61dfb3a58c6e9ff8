/*
 * Stores the given view-model factory directly in a CategoryListFragment's field, replacing any
 * earlier value without a null check.
 */
package com.ixdafen.mybudget.feature.categories.main;

import android.arch.lifecycle.ViewModelProvider;

public final class CategoriesMainMembersInjectorTwo {
    public static void injectViewModelFactory(
            CategoryListFragment instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
