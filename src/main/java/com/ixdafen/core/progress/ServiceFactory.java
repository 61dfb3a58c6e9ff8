package com.ixdafen.core.progress;

import dagger.internal.Factory;

public final class ServiceFactory implements Factory {
    /**
     * The factory holds no state, so one shared instance is enough.
     */
    private static final ServiceFactory instance = new ServiceFactory();

    /**
     * Each call builds a new ProgressTracker; nothing is cached or shared.
     */
    public static ProgressTracker create() {
        return new ProgressTracker();
    }

    public static ServiceFactory getInstance() {
        return instance;
    }

    @Override public ProgressTracker get() {
        return create();
    }
}
