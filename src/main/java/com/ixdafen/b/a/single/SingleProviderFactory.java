package com.ixdafen.b.a.single;

import com.ixdafen.mybudget.prefs.DeviceRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Builds a FeedbackInteractor from a single DeviceRepository provider.
 */
public final class SingleProviderFactory implements Factory {
    private final Provider<DeviceRepository> provider;

    public SingleProviderFactory(Provider<DeviceRepository> provider) {
        this.provider = provider;
    }

    /**
     * Asks the provider on every call, so instance sharing depends on the provider alone.
     */
    public static FeedbackInteractor create(Provider<DeviceRepository> provider) {
        return new FeedbackInteractor(provider.get());
    }

    public static SingleProviderFactory newInstance(Provider<DeviceRepository> provider) {
        return new SingleProviderFactory(provider);
    }

    /**
     * Never caches; each call gives a new FeedbackInteractor.
     */
    @Override 
    public FeedbackInteractor get() {
        return create(provider);
    }
}
