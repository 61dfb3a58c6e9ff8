/*
 * Produces a BudgetsApi from NetworkModule.provideBudgetsApi using a Retrofit taken from the
 * injected provider. Nothing is cached here, so each get() asks both the provider and the module
 * again. Whether callers share one BudgetsApi depends on how the module and the Retrofit provider
 * behave.
 */
package com.ixdafen.data.di;

import com.ixdafen.data.network.BudgetsApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class BudgetsApiFactory implements Factory<BudgetsApi> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public BudgetsApiFactory(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public BudgetsApi get() {
    return provideBudgetsApi(module, retrofitProvider);
  }

  /**
   * Resolves Retrofit once per call and hands it to the overload below.
   */
  public static BudgetsApi provideBudgetsApi(
      NetworkModule module, Provider<Retrofit> retrofitProvider) {
    return provideBudgetsApi(module, retrofitProvider.get());
  }

  /**
   * A null from the module stops here with NullPointerException instead of reaching the caller.
   */
  public static BudgetsApi provideBudgetsApi(NetworkModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(
        instance.provideBudgetsApi(retrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Only stores the module and provider, so no Retrofit is resolved until the first get().
   */
  public static BudgetsApiFactory create(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    return new BudgetsApiFactory(module, retrofitProvider);
  }
}
