/*
 * Supplies a UsersApi that NetworkModule.provideUsersApi builds from a Retrofit obtained through
 * the injected provider. get() runs the static provider overload, which runs the Retrofit
 * overload. Since nothing is cached here, every get() again asks the provider and the module.
 */
package com.ixdafen.data.di;

import com.ixdafen.data.network.UsersApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class UsersApiFactory implements Factory<UsersApi> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public UsersApiFactory(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public UsersApi get() {
    return provideUsersApi(module, retrofitProvider);
  }

  /**
   * Resolves Retrofit once per call and forwards it to the overload below.
   */
  public static UsersApi provideUsersApi(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    return provideUsersApi(module, retrofitProvider.get());
  }

  /**
   * If the module returns null, NullPointerException with the message below is thrown.
   */
  public static UsersApi provideUsersApi(NetworkModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(
        instance.provideUsersApi(retrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Only captures the module and provider, so creation does no network setup.
   */
  public static UsersApiFactory create(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    return new UsersApiFactory(module, retrofitProvider);
  }
}
