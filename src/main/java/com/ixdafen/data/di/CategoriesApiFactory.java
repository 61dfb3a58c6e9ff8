/*
 * Creates a CategoriesApi on each get() by pairing NetworkModule with a Retrofit from the
 * provider. The instance method delegates to the static provider overload, so static callers and
 * get() follow the same path. No instance is held, so repeated calls yield whatever the module
 * returns each time.
 */
package com.ixdafen.data.di;

import com.ixdafen.data.network.CategoriesApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class CategoriesApiFactory implements Factory<CategoriesApi> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public CategoriesApiFactory(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public CategoriesApi get() {
    return provideCategoriesApi(module, retrofitProvider);
  }

  /**
   * Resolves Retrofit once per call and passes it to the two-argument overload.
   */
  public static CategoriesApi provideCategoriesApi(
      NetworkModule module, Provider<Retrofit> retrofitProvider) {
    return provideCategoriesApi(module, retrofitProvider.get());
  }

  /**
   * A null CategoriesApi from the module is rejected with NullPointerException before it leaves
   * this method.
   */
  public static CategoriesApi provideCategoriesApi(NetworkModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(
        instance.provideCategoriesApi(retrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Captures the module and provider only, so construction never touches Retrofit.
   */
  public static CategoriesApiFactory create(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    return new CategoriesApiFactory(module, retrofitProvider);
  }
}
