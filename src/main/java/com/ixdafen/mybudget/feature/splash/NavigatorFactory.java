package com.ixdafen.mybudget.feature.splash;

import com.ixdafen.mybudget.navigation.Navigator;

import dagger.internal.Factory;

/**
 * Provides the Navigator that the app component hands out as each feature's router.
 */
public final class NavigatorFactory implements Factory<Navigator> {
    /**
     * The factory holds no state, so one shared instance is enough.
     */
    private static final NavigatorFactory instance = new NavigatorFactory();

    public static NavigatorFactory create() {
        return instance;
    }

    /**
     * Each call builds a new Navigator; the app component caches it per router.
     */
    @Override public Navigator get() {
        return new Navigator();
    }
}
