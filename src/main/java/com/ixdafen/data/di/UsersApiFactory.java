package com.ixdafen.data.di;

import com.ixdafen.data.network.UsersApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.m;

/**
 * Obtains a UsersApi from NetworkModule on every get(); the result is not cached here.
 */
public final class UsersApiFactory implements Factory<UsersApi> {
  private final NetworkModule module;

  private final Provider<m> retrofitProvider;

  public UsersApiFactory(NetworkModule module, Provider<m> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public UsersApi get() {
    return provideUsersApi(module, retrofitProvider);
  }

  /**
   * Resolves m once per call and forwards it to the overload below.
   */
  public static UsersApi provideUsersApi(NetworkModule module, Provider<m> retrofitProvider) {
    return provideUsersApi(module, retrofitProvider.get());
  }

  /**
   * A null from the module throws NullPointerException with this message.
   */
  public static UsersApi provideUsersApi(NetworkModule instance, m retrofit) {
    return Preconditions.checkNotNull(
        instance.provideUsersApi(retrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static UsersApiFactory create(NetworkModule module, Provider<m> retrofitProvider) {
    return new UsersApiFactory(module, retrofitProvider);
  }
}
