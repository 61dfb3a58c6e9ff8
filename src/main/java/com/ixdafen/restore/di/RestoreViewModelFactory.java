/*
 * Turns a RestoreModule plus an activity and a RestoreViewModelFactory2 into a RestoreViewModel,
 * rejecting a null result. The Provider overload resolves both providers first and then delegates
 * to the direct overload. get() feeds the instance's own fields into that same chain.
 */
package com.ixdafen.restore.di;

import static dagger.internal.Preconditions.checkNotNull;

import android.support.v7.app.AppCompatActivity;

import com.ixdafen.restore.RestoreViewModel;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class RestoreViewModelFactory implements Factory<RestoreViewModel> {
  private RestoreModule viewModelModule;

  private Provider<AppCompatActivity> activityProvider;

  private Provider<RestoreViewModelFactory2> repositoryProvider;

  public static RestoreViewModel provideViewModel(
      RestoreModule instance, AppCompatActivity activity, RestoreViewModelFactory2 repository) {
    // A null from the module's provideViewModel raises NullPointerException with this message
    // instead of being returned.
    return checkNotNull(instance.provideViewModel(activity, repository), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RestoreViewModel provideViewModel(
      RestoreModule instance,
      Provider<AppCompatActivity> activityProvider,
      Provider<RestoreViewModelFactory2> repositoryProvider) {
    return provideViewModel(instance, activityProvider.get(), repositoryProvider.get());
  }

  @Override
  public RestoreViewModel get() {
    return provideViewModel(viewModelModule, activityProvider, repositoryProvider);
  }
}
