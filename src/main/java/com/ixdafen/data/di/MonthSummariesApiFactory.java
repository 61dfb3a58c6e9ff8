/*
 * Builds a MonthSummariesApi per get() by resolving Retrofit from the provider and passing it to
 * NetworkModule.provideMonthSummariesApi. Control flows from get() into the static provider
 * overload and then into the Retrofit overload. Because this class caches nothing, how many
 * MonthSummariesApi instances exist depends on the module and the provider.
 */
package com.ixdafen.data.di;

import com.ixdafen.data.network.MonthSummariesApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class MonthSummariesApiFactory implements Factory<MonthSummariesApi> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public MonthSummariesApiFactory(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public MonthSummariesApi get() {
    return provideMonthSummariesApi(module, retrofitProvider);
  }

  /**
   * Resolves Retrofit once per call and passes it to the two-argument overload.
   */
  public static MonthSummariesApi provideMonthSummariesApi(
      NetworkModule module, Provider<Retrofit> retrofitProvider) {
    return provideMonthSummariesApi(module, retrofitProvider.get());
  }

  /**
   * The module's result is null-checked here, and null throws NullPointerException instead of
   * being returned.
   */
  public static MonthSummariesApi provideMonthSummariesApi(
      NetworkModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(
        instance.provideMonthSummariesApi(retrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Only records the module and provider, so creating the factory builds no Retrofit and no API
   * object.
   */
  public static MonthSummariesApiFactory create(
      NetworkModule module, Provider<Retrofit> retrofitProvider) {
    return new MonthSummariesApiFactory(module, retrofitProvider);
  }
}
