/*
 * Stores the given view-model factory directly in a CategoriesMainFragment's field, replacing any
 * earlier value without a null check.
 */
package com.ixdafen.mybudget.feature.categories.main;

import android.arch.lifecycle.ViewModelProvider;

public final class CategoriesMainMembersInjector {
    public static void injectViewModelFactory(
            CategoriesMainFragment instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
