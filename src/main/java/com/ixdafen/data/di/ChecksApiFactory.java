/*
 * Yields a ChecksApi by having NetworkModule.provideChecksApi build it from a Retrofit supplied by
 * the injected provider. get() delegates to the static provider overload, which delegates to the
 * Retrofit overload. Nothing is stored between calls, so every get() repeats both steps.
 */
package com.ixdafen.data.di;

import com.ixdafen.data.network.ChecksApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class ChecksApiFactory implements Factory<ChecksApi> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ChecksApiFactory(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ChecksApi get() {
    return provideChecksApi(module, retrofitProvider);
  }

  /**
   * Resolves Retrofit once and forwards it to the overload below.
   */
  public static ChecksApi provideChecksApi(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    return provideChecksApi(module, retrofitProvider.get());
  }

  /**
   * The module must not return null, or NullPointerException with this message is thrown.
   */
  public static ChecksApi provideChecksApi(NetworkModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(
        instance.provideChecksApi(retrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Keeps references only, so nothing is resolved until get().
   */
  public static ChecksApiFactory create(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    return new ChecksApiFactory(module, retrofitProvider);
  }
}
