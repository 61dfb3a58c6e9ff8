/*
 * Supplies a new FeedbackInteractor on each request, built from the device repository its single
 * provider returns.
 */
package com.ixdafen.b.a.single;

import com.ixdafen.mybudget.prefs.DeviceRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class FeedbackInteractorFactory implements Factory<FeedbackInteractor> {
    private final Provider<DeviceRepository> provider;

    public FeedbackInteractorFactory(Provider<DeviceRepository> provider) {
        this.provider = provider;
    }

    public static FeedbackInteractor newInstance(Provider<DeviceRepository> provider) {
        // The provider is resolved per call, so every interactor gets whatever device repository
        // the provider hands out then.
        return new FeedbackInteractor(provider.get());
    }

    public static FeedbackInteractorFactory create(Provider<DeviceRepository> provider) {
        return new FeedbackInteractorFactory(provider);
    }

    @Override 
    public FeedbackInteractor get() {
        return newInstance(provider);
    }
}
