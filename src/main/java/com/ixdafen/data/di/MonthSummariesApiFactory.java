package com.ixdafen.data.di;

import com.ixdafen.data.network.MonthSummariesApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.m;

/**
 * Obtains a MonthSummariesApi from NetworkModule on each get(); the factory holds only the module
 * and the provider.
 */
public final class MonthSummariesApiFactory implements Factory<MonthSummariesApi> {
  private final NetworkModule module;

  private final Provider<m> retrofitProvider;

  public MonthSummariesApiFactory(NetworkModule module, Provider<m> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public MonthSummariesApi get() {
    return provideMonthSummariesApi(module, retrofitProvider);
  }

  /**
   * Resolves m once per call and passes it to the two-argument overload.
   */
  public static MonthSummariesApi provideMonthSummariesApi(
      NetworkModule module, Provider<m> retrofitProvider) {
    return provideMonthSummariesApi(module, retrofitProvider.get());
  }

  /**
   * A null from the module is never returned; checkNotNull throws NullPointerException with this
   * message.
   */
  public static MonthSummariesApi provideMonthSummariesApi(
      NetworkModule instance, m retrofit) {
    return Preconditions.checkNotNull(
        instance.provideMonthSummariesApi(retrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static MonthSummariesApiFactory create(
      NetworkModule module, Provider<m> retrofitProvider) {
    return new MonthSummariesApiFactory(module, retrofitProvider);
  }
}
