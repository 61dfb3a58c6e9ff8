/*
 * Supplies the base URL string by asking NetworkModule.provideBaseUrl on every get(), passing
 * through provideBaseUrl and then proxyProvideBaseUrl, and keeps no result between calls.
 */
package com.ixdafen.data.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BaseUrlFactory implements Factory<String> {
  private final NetworkModule module;

  public BaseUrlFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return provideBaseUrl(module);
  }

  public static String provideBaseUrl(NetworkModule module) {
    return proxyProvideBaseUrl(module);
  }

  /**
   * If the module returns null, this throws NullPointerException with the message below instead of
   * handing null to the caller.
   */
  public static String proxyProvideBaseUrl(NetworkModule instance) {
    return Preconditions.checkNotNull(
        instance.provideBaseUrl(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static BaseUrlFactory create(NetworkModule module) {
    return new BaseUrlFactory(module);
  }
}
