/*
 * Combines an OkHttpClient, a base URL, a user agent and a GsonConverterFactory into the Retrofit
 * type that the per-API factories in this package accept through Provider<Retrofit>. get() passes
 * all four providers to the provider overload, which resolves them and calls the value overload.
 * The value overload hands the values to NetworkModule.provideRetrofit and null-checks the result.
 * Each value is resolved before the module is called, so an exception from any provider stops the
 * build and provideRetrofit is never reached.
 */
package com.ixdafen.data.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Assembles Retrofit through NetworkModule from four providers. Each get() calls the module afresh and
 * keeps nothing.
 */
public final class RetrofitFactory implements Factory<Retrofit> {
  private final NetworkModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<String> baseUrlProvider;

  private final Provider<String> userAgentProvider;

  private final Provider<GsonConverterFactory> callAdapterFactoryProvider;

  /**
   * Stores all five arguments without calling any provider, so constructing the factory builds no
   * client and reads no URL.
   */
  public RetrofitFactory(
      NetworkModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<String> baseUrlProvider,
      Provider<String> userAgentProvider,
      Provider<GsonConverterFactory> callAdapterFactoryProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.baseUrlProvider = baseUrlProvider;
    this.userAgentProvider = userAgentProvider;
    this.callAdapterFactoryProvider = callAdapterFactoryProvider;
  }

  @Override
  public Retrofit get() {
    return provideRetrofit(
        module,
        okHttpClientProvider,
        baseUrlProvider,
        userAgentProvider,
        callAdapterFactoryProvider);
  }

  public static Retrofit provideRetrofit(
      NetworkModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<String> baseUrlProvider,
      Provider<String> userAgentProvider,
      Provider<GsonConverterFactory> callAdapterFactoryProvider) {
    // Providers are resolved left to right: client, base URL, user agent, then GsonConverterFactory.
    // The base URL and user agent are both Provider<String>, so swapping them still compiles, and
    // only their position tells them apart.
    return provideRetrofit(
        module,
        okHttpClientProvider.get(),
        baseUrlProvider.get(),
        userAgentProvider.get(),
        callAdapterFactoryProvider.get());
  }

  /**
   * The arguments go to module.provideRetrofit in this same order, and a null Retrofit throws
   * NullPointerException with the message below.
   */
  public static Retrofit provideRetrofit(
      NetworkModule instance,
      OkHttpClient okHttpClient,
      String baseUrl,
      String userAgent,
      GsonConverterFactory callAdapterFactory) {
    return Preconditions.checkNotNull(
        instance.provideRetrofit(okHttpClient, baseUrl, userAgent, callAdapterFactory),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Equivalent to the constructor, and it also resolves nothing until get().
   */
  public static RetrofitFactory create(
      NetworkModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<String> baseUrlProvider,
      Provider<String> userAgentProvider,
      Provider<GsonConverterFactory> callAdapterFactoryProvider) {
    return new RetrofitFactory(
        module,
        okHttpClientProvider,
        baseUrlProvider,
        userAgentProvider,
        callAdapterFactoryProvider);
  }
}
