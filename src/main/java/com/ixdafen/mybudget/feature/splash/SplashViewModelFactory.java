/*
 * Builds SplashViewModel instances: get() calls createViewModel(), which hands the stored settings
 * provider to the static newInstance. That provider is read on each call, so every get() yields a
 * new view model with the current SettingsStore. The static create() only wraps the constructor.
 */
package com.ixdafen.mybudget.feature.splash;

import com.ixdafen.mybudget.prefs.SettingsStore;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class SplashViewModelFactory implements Factory<SplashViewModel> {
  private final Provider<SettingsStore> settingsProvider;

  public SplashViewModelFactory(Provider<SettingsStore> settingsProvider) {
    this.settingsProvider = settingsProvider;
  }

  public static SplashViewModel newInstance(Provider<SettingsStore> settingsProvider) {
    return new SplashViewModel(settingsProvider.get());
  }

  public static SplashViewModelFactory create(Provider<SettingsStore> settingsProvider) {
    return new SplashViewModelFactory(settingsProvider);
  }

  public SplashViewModel createViewModel() {
    return newInstance(settingsProvider);
  }

  @Override
  public SplashViewModel get() {
    return createViewModel();
  }
}
