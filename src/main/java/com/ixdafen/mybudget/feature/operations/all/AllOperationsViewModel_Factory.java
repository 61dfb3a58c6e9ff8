/*
 * Builds AllOperationsViewModel instances from three providers: an OperationInteractor, an Integer
 * id and a SettingsStore. The factory only stores the providers. get() delegates to the static
 * createInstance, which reads each provider and passes the values to the AllOperationsViewModel
 * constructor in that order.
 */
package com.ixdafen.mybudget.feature.operations.all;

import com.ixdafen.di.usecase.OperationInteractor;
import com.ixdafen.mybudget.prefs.SettingsStore;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class AllOperationsViewModel_Factory implements Factory<AllOperationsViewModel> {
  private final Provider<OperationInteractor> repositoryProvider;

  /**
   * Supplies the constructor's second argument. It is read anew on every get(), so a provider
   * whose value changes gives later view models the new id.
   */
  private final Provider<Integer> idProvider;

  private final Provider<SettingsStore> dependencyProvider;

  public AllOperationsViewModel_Factory(
      Provider<OperationInteractor> repositoryProvider,
      Provider<Integer> idProvider,
      Provider<SettingsStore> dependencyProvider) {
    this.repositoryProvider = repositoryProvider;
    this.idProvider = idProvider;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public AllOperationsViewModel get() {
    // Each call yields a separate view model; nothing built by an earlier call is cached or
    // reused.
    return createInstance(repositoryProvider, idProvider, dependencyProvider);
  }

  public static AllOperationsViewModel createInstance(
    Provider<OperationInteractor> repositoryProvider,
    Provider<Integer> idProvider,
    Provider<SettingsStore> dependencyProvider) {
    return new AllOperationsViewModel(repositoryProvider.get(), idProvider.get(), dependencyProvider.get());
  }

  /**
   * Equivalent to the constructor; the providers are kept as given and read only when get() or
   * createInstance runs.
   */
  public static AllOperationsViewModel_Factory create(
    Provider<OperationInteractor> repositoryProvider,
    Provider<Integer> idProvider,
    Provider<SettingsStore> dependencyProvider) {
    return new AllOperationsViewModel_Factory(repositoryProvider, idProvider, dependencyProvider);
  }
}
