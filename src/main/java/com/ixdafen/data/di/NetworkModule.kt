/*
 * Builds the networking stack by hand: base URL, logging interceptor, OkHttp client, Gson
 * converter, a Retrofit instance on top of them, and one Retrofit service per backend API. The
 * base URL, client and converter factory feed provideRetrofit, and every provide…Api method needs
 * that Retrofit, so calls must follow that order. Nothing is cached, so each call builds a new
 * object and sharing one client or Retrofit is left to the caller.
 */
package com.ixdafen.data.di

import com.ixdafen.data.network.BudgetsApi
import com.ixdafen.data.network.CategoriesApi
import com.ixdafen.data.network.ChecksApi
import com.ixdafen.data.network.FeedbacksApi
import com.ixdafen.data.network.MonthSummariesApi
import com.ixdafen.data.network.OperationsApi
import com.ixdafen.data.network.RulesApi
import com.ixdafen.data.network.RxErrorHandlingCallAdapterFactory
import com.ixdafen.data.network.UsersApi

import com.google.gson.GsonBuilder

import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class NetworkModule {

    /**
     * The system property mybudget.baseUrl, when set, points the app at another server.
     */
    fun provideBaseUrl(): String {
        // Read on each call, so a changed property only affects Retrofit instances built
        // afterwards.
        return System.getProperty("mybudget.baseUrl", "https://api.example")
    }

    fun provideLoggingInterceptor(): Interceptor {
        return HttpLoggingInterceptor().apply {
            // BODY is the most verbose level, logging request and response lines, headers and full
            // bodies.
            level = HttpLoggingInterceptor.Level.BODY

        }
    }

    fun provideOkHttpClient(
            logger: Interceptor
    ): OkHttpClient {
        // Connect, write and read each time out after 10 seconds, failing the call with an
        // IOException.
        return OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build()
    }

    fun provideRetrofit(
            client: OkHttpClient,
            host: String,
            error: String,
            gsonConverterFactory: GsonConverterFactory
    ): Retrofit {
        // host must parse as an HTTP or HTTPS URL or baseUrl throws IllegalArgumentException;
        // error is passed on to RxErrorHandlingCallAdapterFactory unchanged.
        return Retrofit.Builder()
                .baseUrl(host)
                .addCallAdapterFactory(RxErrorHandlingCallAdapterFactory(error))
                .addConverterFactory(gsonConverterFactory)
                .client(client)
                .build()
    }


    fun provideCategoriesApi(retrofit: Retrofit): CategoriesApi {
        return retrofit.create(CategoriesApi::class.java)
    }

    fun provideGsonConverterFactory(): GsonConverterFactory {
        // Gson then reads and writes only fields marked @Expose; any other model field is left out
        // of request bodies and keeps its default when a response is parsed.
        val gson = GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create()
        return GsonConverterFactory.create(gson)
    }

    fun provideRulesApi(retrofit: Retrofit): RulesApi {
        return retrofit.create(RulesApi::class.java)
    }

    fun provideOperationsApi(retrofit: Retrofit): OperationsApi {
        return retrofit.create(OperationsApi::class.java)
    }

    fun provideChecksApi(retrofit: Retrofit): ChecksApi {
        return retrofit.create(ChecksApi::class.java)
    }

    fun provideMonthSummariesApi(retrofit: Retrofit): MonthSummariesApi {
        return retrofit.create(MonthSummariesApi::class.java)
    }

    fun provideBudgetsApi(retrofit: Retrofit): BudgetsApi {
        return retrofit.create(BudgetsApi::class.java)
    }

    fun provideUsersApi(retrofit: Retrofit): UsersApi {
        return retrofit.create(UsersApi::class.java)
    }

    fun provideFeedbacksApi(retrofit: Retrofit): FeedbacksApi {
        return retrofit.create(FeedbacksApi::class.java)
    }
}
