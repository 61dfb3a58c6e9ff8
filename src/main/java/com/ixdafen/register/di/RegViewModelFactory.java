/*
 * Asks a RegModule for the registration view model, given an activity and a RegViewModelFactory2,
 * and rejects a null result. The Provider overload resolves both providers before delegating.
 * get() feeds the instance's fields through that overload.
 */
package com.ixdafen.register.di;

import static dagger.internal.Preconditions.checkNotNull;

import android.support.v7.app.AppCompatActivity;

import com.ixdafen.register.RegViewModel;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class RegViewModelFactory implements Factory<RegViewModel> {
  private RegModule viewModelModule;

  private Provider<AppCompatActivity> activityProvider;

  private Provider<RegViewModelFactory2> repositoryProvider;

  public static RegViewModel provideViewModel(
      RegModule instance, AppCompatActivity activity, RegViewModelFactory2 repository) {
    // A null from provideRegViewModel raises NullPointerException carrying this message.
    return checkNotNull(instance.provideRegViewModel(activity, repository), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RegViewModel provideViewModel(
      RegModule instance,
      Provider<AppCompatActivity> activityProvider,
      Provider<RegViewModelFactory2> repositoryProvider) {
    return provideViewModel(instance, activityProvider.get(), repositoryProvider.get());
  }

  @Override
  public RegViewModel get() {
    return provideViewModel(viewModelModule, activityProvider, repositoryProvider);
  }
}
