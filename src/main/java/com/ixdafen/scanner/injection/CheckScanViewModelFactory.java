/*
 * Turns a CheckScanModule plus an activity and a CheckScanRepository into a CheckScanViewModel,
 * rejecting a null result. The Provider overload resolves both providers first and then delegates
 * to the direct overload. get() feeds the instance's own fields into that same chain.
 */
package com.ixdafen.scanner.injection;

import static dagger.internal.Preconditions.checkNotNull;

import android.support.v7.app.AppCompatActivity;

import com.ixdafen.scanner.CheckScanViewModel;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class CheckScanViewModelFactory implements Factory<CheckScanViewModel> {
  private CheckScanModule checkScanModule;

  private Provider<AppCompatActivity> activityProvider;

  private Provider<CheckScanRepository> repositoryProvider;

  public static CheckScanViewModel provideViewModel(
      CheckScanModule instance, AppCompatActivity activity, CheckScanRepository repository) {
    // A null from the module's provideViewModel raises NullPointerException with this message
    // instead of being returned.
    return checkNotNull(instance.provideViewModel(activity, repository), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CheckScanViewModel provideViewModel(
      CheckScanModule instance,
      Provider<AppCompatActivity> activityProvider,
      Provider<CheckScanRepository> repositoryProvider) {
    return provideViewModel(instance, activityProvider.get(), repositoryProvider.get());
  }

  @Override
  public CheckScanViewModel get() {
    return provideViewModel(checkScanModule, activityProvider, repositoryProvider);
  }
}
