/*
 * Supplies a FeedbacksApi made by NetworkModule.provideFeedbacksApi from a Retrofit fetched
 * through the provider. get(), the provider overload and the Retrofit overload run in that order
 * on each call. The factory keeps no instance, so reuse of the API object is up to the module and
 * the Retrofit provider.
 */
package com.ixdafen.data.di;

import com.ixdafen.data.network.FeedbacksApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class FeedbacksApiFactory implements Factory<FeedbacksApi> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public FeedbacksApiFactory(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public FeedbacksApi get() {
    return provideFeedbacksApi(module, retrofitProvider);
  }

  /**
   * Resolves Retrofit once per call and forwards it to the overload below.
   */
  public static FeedbacksApi provideFeedbacksApi(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    return provideFeedbacksApi(module, retrofitProvider.get());
  }

  /**
   * A null from the module raises NullPointerException with the message below instead of returning
   * null.
   */
  public static FeedbacksApi provideFeedbacksApi(NetworkModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(
        instance.provideFeedbacksApi(retrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Stores its arguments without calling either, so Retrofit is only resolved on get().
   */
  public static FeedbacksApiFactory create(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    return new FeedbacksApiFactory(module, retrofitProvider);
  }
}
