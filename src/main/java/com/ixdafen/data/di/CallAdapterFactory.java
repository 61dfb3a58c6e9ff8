/*
 * The chain runs get(), then provideCallAdapterFactory, then proxyProvideCallAdapterFactory. The
 * result is the type RetrofitFactory accepts as its callAdapterFactoryProvider.
 */
package com.ixdafen.data.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Supplies a GsonConverterFactory taken from the module's provideGsonConverterFactory, calling the
 * module again on each get().
 */
public final class CallAdapterFactory implements Factory<GsonConverterFactory> {
  private final NetworkModule module;

  public CallAdapterFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public GsonConverterFactory get() {
    return provideCallAdapterFactory(module);
  }

  public static GsonConverterFactory provideCallAdapterFactory(NetworkModule module) {
    return proxyProvideCallAdapterFactory(module);
  }

  /**
   * The module's result must be non-null, or NullPointerException with this message is thrown.
   */
  public static GsonConverterFactory proxyProvideCallAdapterFactory(NetworkModule instance) {
    return Preconditions.checkNotNull(
        instance.provideGsonConverterFactory(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Stores the module without calling it, so the converter factory is first built at get().
   */
  public static CallAdapterFactory create(NetworkModule module) {
    return new CallAdapterFactory(module);
  }
}
