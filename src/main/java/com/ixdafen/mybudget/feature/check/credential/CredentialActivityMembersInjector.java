/*
 * Stores the given view-model factory directly in a CredentialActivity's field, replacing any
 * earlier value without a null check.
 */
package com.ixdafen.mybudget.feature.check.credential;

import android.arch.lifecycle.ViewModelProvider;

public final class CredentialActivityMembersInjector {
    public static void injectViewModelFactory(
            CredentialActivity instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
