package com.ixdafen.data.di;

import com.ixdafen.data.network.CategoriesApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.m;

/**
 * Asks NetworkModule for a CategoriesApi on every get(); the result is not cached here.
 */
public final class CategoriesApiFactory implements Factory<CategoriesApi> {
  private final NetworkModule module;

  private final Provider<m> retrofitProvider;

  public CategoriesApiFactory(NetworkModule module, Provider<m> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public CategoriesApi get() {
    return provideCategoriesApi(module, retrofitProvider);
  }

  /**
   * Resolves m once per call and passes it to the two-argument overload.
   */
  public static CategoriesApi provideCategoriesApi(
      NetworkModule module, Provider<m> retrofitProvider) {
    return provideCategoriesApi(module, retrofitProvider.get());
  }

  /**
   * A null from the module is never returned; it throws NullPointerException with the given
   * message.
   */
  public static CategoriesApi provideCategoriesApi(NetworkModule instance, m retrofit) {
    return Preconditions.checkNotNull(
        instance.provideCategoriesApi(retrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CategoriesApiFactory create(NetworkModule module, Provider<m> retrofitProvider) {
    return new CategoriesApiFactory(module, retrofitProvider);
  }
}
