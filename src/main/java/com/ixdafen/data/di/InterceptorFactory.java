/*
 * Supplies an OkHttp Interceptor by calling NetworkModule.provideLoggingInterceptor through
 * provideInterceptor and proxyProvideInterceptor on each get(). The Interceptor type matches what
 * OkHttpClientFactory reads from its interceptorProvider.
 */
package com.ixdafen.data.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.Interceptor;

public final class InterceptorFactory implements Factory<Interceptor> {
  private final NetworkModule module;

  public InterceptorFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public Interceptor get() {
    return provideInterceptor(module);
  }

  public static Interceptor provideInterceptor(NetworkModule module) {
    return proxyProvideInterceptor(module);
  }

  /**
   * A null interceptor from the module causes NullPointerException with this message.
   */
  public static Interceptor proxyProvideInterceptor(NetworkModule instance) {
    return Preconditions.checkNotNull(
        instance.provideLoggingInterceptor(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static InterceptorFactory create(NetworkModule module) {
    return new InterceptorFactory(module);
  }
}
