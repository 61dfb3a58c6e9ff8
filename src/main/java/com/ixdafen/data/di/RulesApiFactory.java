/*
 * Creates a RulesApi on each get() from NetworkModule.provideRulesApi, using a Retrofit fetched
 * through the provider. get() reaches the module through the static provider overload and then the
 * Retrofit overload. The factory holds no instance, so repeated calls repeat the provider and
 * module work.
 */
package com.ixdafen.data.di;

import com.ixdafen.data.network.RulesApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class RulesApiFactory implements Factory<RulesApi> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public RulesApiFactory(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public RulesApi get() {
    return provideRulesApi(module, retrofitProvider);
  }

  /**
   * Resolves Retrofit once per call and forwards it to the overload below.
   */
  public static RulesApi provideRulesApi(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    return provideRulesApi(module, retrofitProvider.get());
  }

  /**
   * A null RulesApi from the module is turned into NullPointerException with this message.
   */
  public static RulesApi provideRulesApi(NetworkModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(
        instance.provideRulesApi(retrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Stores its two arguments only, so no Retrofit is resolved until get().
   */
  public static RulesApiFactory create(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    return new RulesApiFactory(module, retrofitProvider);
  }
}
