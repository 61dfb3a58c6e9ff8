/*
 * Each get() resolves FirebaseAnalytics from its provider and hands it, with the module, to the
 * static provideAnalyticsTracker. That method calls AppModule and refuses a null result. create
 * builds the same factory as the constructor.
 */
package com.ixdafen.mybudget.di;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixdafen.analytics.AnalyticsTracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Wraps the FirebaseAnalytics the provider gives in an AnalyticsTracker from AppModule.
 */
public final class AnalyticsTrackerFactory implements Factory<AnalyticsTracker> {
  private final AppModule module;

  private final Provider<FirebaseAnalytics> firebaseAnalyticsProvider;

  public AnalyticsTrackerFactory(AppModule module, Provider<FirebaseAnalytics> firebaseAnalyticsProvider) {
    this.module = module;
    this.firebaseAnalyticsProvider = firebaseAnalyticsProvider;
  }

  @Override
  public AnalyticsTracker get() {
    // The provider is resolved on every call, so any reuse of the analytics instance is up to the
    // provider.
    return provideAnalyticsTracker(module, firebaseAnalyticsProvider.get());
  }

  public static AnalyticsTracker provideAnalyticsTracker(AppModule instance, FirebaseAnalytics firebaseAnalytics) {
    // A null from AppModule throws NullPointerException with this message here, before it can
    // reach an injected field.
    return Preconditions.checkNotNull(
        instance.provideAnalyticsTracker(firebaseAnalytics), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AnalyticsTrackerFactory create(AppModule module, Provider<FirebaseAnalytics> firebaseAnalyticsProvider) {
    return new AnalyticsTrackerFactory(module, firebaseAnalyticsProvider);
  }
}
