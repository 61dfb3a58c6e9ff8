/*
 * Produces an AuthViewModel by asking an AuthViewModelProvider module for one, given an activity
 * and a parameter object. A null result fails fast. The provider-based overloads resolve their
 * inputs lazily, at the moment a view model is requested.
 */
package com.ixdafen.auth.di;

import android.support.v7.app.AppCompatActivity;

import com.ixdafen.auth.AuthViewModel;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AuthViewModelFactory implements Factory {
    private AuthViewModelProvider module;
    private Provider<AppCompatActivity> activityProvider;
    private Provider<AuthViewModelFactory2> viewModelParamsProvider;

    public static AuthViewModel provideAuthViewModel(AuthViewModelProvider module, AppCompatActivity activity, AuthViewModelFactory2 viewModelParams) {
        // Preconditions.checkNotNull turns a null result from the module into a
        // NullPointerException with this message, so a null view model never reaches the activity.
        return Preconditions.checkNotNull(module.provideAuthViewModel(activity, viewModelParams), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static AuthViewModel provideAuthViewModel(AuthViewModelProvider module, Provider<AppCompatActivity> activityProvider, Provider<AuthViewModelFactory2> viewModelParamsProvider) {
        // Both providers are resolved only here, in argument order, so each call uses whatever
        // activity and parameters they hand out at that moment.
        return provideAuthViewModel(module, activityProvider.get(), viewModelParamsProvider.get());
    }

    @Override public AuthViewModel get() {
        return provideAuthViewModel(module, activityProvider, viewModelParamsProvider);
    }
}
