/*
 * Supplies a new ProgressTracker on every get call. create always returns one shared factory
 * instance, since the factory itself holds no state.
 */
package com.ixdafen.core.progress;

import dagger.internal.Factory;

public final class CoreUtilsFactory implements Factory<ProgressTracker> {
    private static final CoreUtilsFactory instance = new CoreUtilsFactory();

    public static ProgressTracker newInstance() {
        return new ProgressTracker();
    }

    public static CoreUtilsFactory create() {
        return instance;
    }

    @Override public ProgressTracker get() {
        return newInstance();
    }
}
