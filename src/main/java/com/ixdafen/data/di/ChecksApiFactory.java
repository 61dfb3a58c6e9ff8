package com.ixdafen.data.di;

import com.ixdafen.data.network.ChecksApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.m;

/**
 * Obtains a ChecksApi from NetworkModule on each get(), without caching it.
 */
public final class ChecksApiFactory implements Factory<ChecksApi> {
  private final NetworkModule module;

  private final Provider<m> retrofitProvider;

  public ChecksApiFactory(NetworkModule module, Provider<m> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ChecksApi get() {
    return provideChecksApi(module, retrofitProvider);
  }

  /**
   * Resolves m once and forwards it to the overload below.
   */
  public static ChecksApi provideChecksApi(NetworkModule module, Provider<m> retrofitProvider) {
    return provideChecksApi(module, retrofitProvider.get());
  }

  /**
   * A null from the module throws NullPointerException with this message.
   */
  public static ChecksApi provideChecksApi(NetworkModule instance, m retrofit) {
    return Preconditions.checkNotNull(
        instance.provideChecksApi(retrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ChecksApiFactory create(NetworkModule module, Provider<m> retrofitProvider) {
    return new ChecksApiFactory(module, retrofitProvider);
  }
}
