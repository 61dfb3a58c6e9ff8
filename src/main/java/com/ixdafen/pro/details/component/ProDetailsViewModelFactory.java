/*
 * Obtains a ProDetailsViewModel by asking a ProDetailsViewModelProvider module to provide one for
 * a given activity and ProDetailsViewModelFactory2, then rejecting a null result. The Providers
 * variant reads one activity and one factory from its providers before delegating to that same
 * method. The instance path from get goes through createViewModel into that variant, using the
 * instance's fields.
 */
package com.ixdafen.pro.details.component;

import com.ixdafen.pro.details.ProDetailsViewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProDetailsViewModelFactory implements Factory {
    private ProDetailsViewModelProvider module;
    private Provider<android.support.v7.app.AppCompatActivity> activityProvider;
    private Provider<ProDetailsViewModelFactory2> factoryProvider;

    public static ProDetailsViewModel provideViewModel(ProDetailsViewModelProvider proDetailsViewModelProvider, android.support.v7.app.AppCompatActivity appActivity, ProDetailsViewModelFactory2 proDetailsViewModelFactory2) {
        // A null from provide becomes a NullPointerException carrying this message instead of
        // reaching callers.
        return Preconditions.checkNotNull(proDetailsViewModelProvider.provide(appActivity, proDetailsViewModelFactory2), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ProDetailsViewModel provideViewModelFromProviders(ProDetailsViewModelProvider proDetailsViewModelProvider, Provider<android.support.v7.app.AppCompatActivity> appActivityProvider, Provider<ProDetailsViewModelFactory2> viewModelFactoryProvider) {
        return provideViewModel(proDetailsViewModelProvider, appActivityProvider.get(), viewModelFactoryProvider.get());
    }

    public ProDetailsViewModel createViewModel() {
        return provideViewModelFromProviders(this.module, this.activityProvider, this.factoryProvider);
    }

    @Override
    public Object get() {
        return createViewModel();
    }
}
