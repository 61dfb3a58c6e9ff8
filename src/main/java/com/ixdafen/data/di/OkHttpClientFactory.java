/*
 * Builds an OkHttpClient per get() by fetching one Interceptor from interceptorProvider and
 * passing it to NetworkModule.provideOkHttpClient. The client type is the one RetrofitFactory
 * takes as okHttpClientProvider.
 */
package com.ixdafen.data.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public final class OkHttpClientFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  private final Provider<Interceptor> interceptorProvider;

  public OkHttpClientFactory(
      NetworkModule module, Provider<Interceptor> interceptorProvider) {
    this.module = module;
    this.interceptorProvider = interceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideOkHttpClient(module, interceptorProvider);
  }

  /**
   * The interceptor is resolved before the module is called, so an exception from
   * interceptorProvider means provideOkHttpClient never runs.
   */
  public static OkHttpClient provideOkHttpClient(
      NetworkModule module, Provider<Interceptor> interceptorProvider) {
    return provideOkHttpClient(module, interceptorProvider.get());
  }

  /**
   * A null client from the module throws NullPointerException with the message below.
   */
  public static OkHttpClient provideOkHttpClient(NetworkModule instance, Interceptor interceptor) {
    return Preconditions.checkNotNull(
        instance.provideOkHttpClient(interceptor),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Stores the module and provider without calling them.
   */
  public static OkHttpClientFactory create(
      NetworkModule module, Provider<Interceptor> interceptorProvider) {
    return new OkHttpClientFactory(module, interceptorProvider);
  }
}
