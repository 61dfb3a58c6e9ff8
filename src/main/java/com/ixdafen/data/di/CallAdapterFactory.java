package com.ixdafen.data.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies a retrofit2.a.a.a taken from the module's provideGsonConverterFactory, calling the
 * module again on each get().
 */
public final class CallAdapterFactory implements Factory<retrofit2.a.a.a> {
  private final NetworkModule module;

  public CallAdapterFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public retrofit2.a.a.a get() {
    return provideCallAdapterFactory(module);
  }

  public static retrofit2.a.a.a provideCallAdapterFactory(NetworkModule module) {
    return proxyProvideCallAdapterFactory(module);
  }

  /**
   * A null from the module throws NullPointerException with this message.
   */
  public static retrofit2.a.a.a proxyProvideCallAdapterFactory(NetworkModule instance) {
    return Preconditions.checkNotNull(
        instance.provideGsonConverterFactory(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CallAdapterFactory create(NetworkModule module) {
    return new CallAdapterFactory(module);
  }
}
