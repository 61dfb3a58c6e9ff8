/*
 * Builds MainViewModel instances from two providers, a BudgetInteractor and a SettingsStore. get()
 * delegates to the static createInstance, which reads both providers and passes the interactor
 * first and the SettingsStore second to the MainViewModel constructor.
 */
package com.ixdafen.mybudget.feature.main;

import com.ixdafen.b.a.service.BudgetInteractor;
import com.ixdafen.mybudget.prefs.SettingsStore;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class MainViewModel_Factory implements Factory<MainViewModel> {
  private final Provider<BudgetInteractor> repositoryProvider;
  private final Provider<SettingsStore> dependencyProvider;

  public MainViewModel_Factory(
      Provider<BudgetInteractor> repositoryProvider, Provider<SettingsStore> dependencyProvider) {
    this.repositoryProvider = repositoryProvider;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public MainViewModel get() {
    // The providers are read on every call, not when the factory is built, so each call builds a
    // new MainViewModel from their current values.
    return createInstance(repositoryProvider, dependencyProvider);
  }

  public static MainViewModel createInstance(
      Provider<BudgetInteractor> repositoryProvider, Provider<SettingsStore> dependencyProvider) {
    return new MainViewModel(repositoryProvider.get(), dependencyProvider.get());
  }

  /**
   * Equivalent to the constructor; it stores the two providers without reading either of them.
   */
  public static MainViewModel_Factory create(
      Provider<BudgetInteractor> repositoryProvider, Provider<SettingsStore> dependencyProvider) {
    return new MainViewModel_Factory(repositoryProvider, dependencyProvider);
  }
}
