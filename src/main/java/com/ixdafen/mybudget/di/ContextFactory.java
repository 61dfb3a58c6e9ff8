/*
 * get() delegates to the static provideContext, which returns AppModule's Context and throws
 * NullPointerException with the message if it is null.
 */
package com.ixdafen.mybudget.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Hands out the Context given to AppModule on every get().
 */
public final class ContextFactory implements Factory<Context> {
  private final AppModule module;

  public ContextFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    // The module is asked anew on each call; this class caches nothing.
    return provideContext(module);
  }

  public static Context provideContext(AppModule instance) {
    return Preconditions.checkNotNull(
        instance.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ContextFactory create(AppModule module) {
    return new ContextFactory(module);
  }
}
