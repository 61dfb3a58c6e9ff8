/*
 * Turns a PromoViewModelProvider plus an activity and a PromoViewModelFactory2 into a
 * PromoViewModel, rejecting a null result. The Provider overload resolves both providers first and
 * then delegates to the direct overload. get() feeds the instance's own fields into that same
 * chain.
 */
package com.ixdafen.promo.injection;

import static dagger.internal.Preconditions.checkNotNull;

import android.support.v7.app.AppCompatActivity;

import com.ixdafen.promo.PromoViewModel;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class PromoViewModelFactory implements Factory<PromoViewModel> {
  private PromoViewModelProvider viewModelModule;

  private Provider<AppCompatActivity> activityProvider;

  private Provider<PromoViewModelFactory2> repositoryProvider;

  public static PromoViewModel provideViewModel(
      PromoViewModelProvider instance, AppCompatActivity activity, PromoViewModelFactory2 repository) {
    // A null from provide raises NullPointerException with this message instead of being returned.
    return checkNotNull(instance.provide(activity, repository), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static PromoViewModel provideViewModel(
      PromoViewModelProvider instance,
      Provider<AppCompatActivity> activityProvider,
      Provider<PromoViewModelFactory2> repositoryProvider) {
    return provideViewModel(instance, activityProvider.get(), repositoryProvider.get());
  }

  @Override
  public PromoViewModel get() {
    return provideViewModel(viewModelModule, activityProvider, repositoryProvider);
  }
}
