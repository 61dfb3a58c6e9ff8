/*
 * Each get() resolves the Context provider and passes it, with the module, to the static
 * provideFirebaseAnalytics. That method calls AppModule and throws NullPointerException if the
 * result is null. As a Factory, and so a Provider, it can serve as the FirebaseAnalytics provider
 * that AnalyticsTrackerFactory takes.
 */
package com.ixdafen.mybudget.di;

import android.content.Context;
import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Obtains FirebaseAnalytics from AppModule for the Context the provider gives.
 */
public final class FirebaseAnalyticsFactory implements Factory<FirebaseAnalytics> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public FirebaseAnalyticsFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public FirebaseAnalytics get() {
    // The Context is resolved on every call, so each lookup goes through the module again.
    return provideFirebaseAnalytics(module, contextProvider.get());
  }

  public static FirebaseAnalytics provideFirebaseAnalytics(AppModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.provideFirebaseAnalytics(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static FirebaseAnalyticsFactory create(AppModule module, Provider<Context> contextProvider) {
    return new FirebaseAnalyticsFactory(module, contextProvider);
  }
}
