/*
 * get() delegates to the static provideErrorMessage, which asks AppModule for the string and
 * throws NullPointerException if it is null.
 */
package com.ixdafen.mybudget.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the connection error message AppModule was built with.
 */
public final class AppStringFactory implements Factory<String> {
  private final AppModule module;

  public AppStringFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    // The module is asked again on every call; nothing is cached here.
    return provideErrorMessage(module);
  }

  public static String provideErrorMessage(AppModule instance) {
    return Preconditions.checkNotNull(
        instance.provideErrorMessage(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AppStringFactory create(AppModule module) {
    return new AppStringFactory(module);
  }
}
