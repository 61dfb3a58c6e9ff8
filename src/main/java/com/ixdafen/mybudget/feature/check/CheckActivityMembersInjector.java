/*
 * Stores the given view-model factory directly in a CheckActivity's field, replacing any earlier
 * value without a null check.
 */
package com.ixdafen.mybudget.feature.check;

import android.arch.lifecycle.ViewModelProvider;

public final class CheckActivityMembersInjector {
    public static void injectViewModelFactory(
            CheckActivity instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
