/*
 * Produces an OperationsApi by giving NetworkModule.provideOperationsApi a Retrofit drawn from the
 * injected provider. get() always goes through the provider overload and then the Retrofit
 * overload. No instance is kept, so each call asks the provider and the module again.
 */
package com.ixdafen.data.di;

import com.ixdafen.data.network.OperationsApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class OperationsApiFactory implements Factory<OperationsApi> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public OperationsApiFactory(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public OperationsApi get() {
    return provideOperationsApi(module, retrofitProvider);
  }

  /**
   * Resolves Retrofit once per call and hands it to the overload below.
   */
  public static OperationsApi provideOperationsApi(
      NetworkModule module, Provider<Retrofit> retrofitProvider) {
    return provideOperationsApi(module, retrofitProvider.get());
  }

  /**
   * Rejects a null OperationsApi from the module with NullPointerException, so callers never
   * receive null.
   */
  public static OperationsApi provideOperationsApi(NetworkModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(
        instance.provideOperationsApi(retrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Keeps the module and provider only, and resolves nothing at creation time.
   */
  public static OperationsApiFactory create(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    return new OperationsApiFactory(module, retrofitProvider);
  }
}
