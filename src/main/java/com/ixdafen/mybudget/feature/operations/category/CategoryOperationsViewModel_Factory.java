/*
 * Builds CategoryOperationsViewModel instances from six providers: an OperationInteractor, two
 * Integer ids, two Long values named from and to, and a SettingsStore. The factory only stores
 * them. get() delegates to the static createInstance, which reads every provider and passes the
 * six values to the constructor in that same order.
 */
package com.ixdafen.mybudget.feature.operations.category;

import com.ixdafen.di.usecase.OperationInteractor;
import com.ixdafen.mybudget.prefs.SettingsStore;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class CategoryOperationsViewModel_Factory implements Factory<CategoryOperationsViewModel> {
  private final Provider<OperationInteractor> repositoryProvider;

  /**
   * The two Integer providers share a type, so only their position distinguishes them. Passing
   * them in swapped order compiles without error but gives the constructor the ids reversed.
   */
  private final Provider<Integer> firstIdProvider;

  private final Provider<Integer> secondIdProvider;

  /**
   * The same holds for from and to, which are both Long: exchanging them silently reverses the two
   * values the view model receives.
   */
  private final Provider<Long> fromProvider;

  private final Provider<Long> toProvider;

  private final Provider<SettingsStore> dependencyProvider;

  public CategoryOperationsViewModel_Factory(
      Provider<OperationInteractor> repositoryProvider,
      Provider<Integer> firstIdProvider,
      Provider<Integer> secondIdProvider,
      Provider<Long> fromProvider,
      Provider<Long> toProvider,
      Provider<SettingsStore> dependencyProvider) {
    this.repositoryProvider = repositoryProvider;
    this.firstIdProvider = firstIdProvider;
    this.secondIdProvider = secondIdProvider;
    this.fromProvider = fromProvider;
    this.toProvider = toProvider;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public CategoryOperationsViewModel get() {
    // All six providers are read on every call. For example, two calls whose providers return
    // different from and to values yield two view models with different pairs.
    return createInstance(
        repositoryProvider,
        firstIdProvider,
        secondIdProvider,
        fromProvider,
        toProvider,
        dependencyProvider);
  }

  public static CategoryOperationsViewModel createInstance(
      Provider<OperationInteractor> repositoryProvider,
      Provider<Integer> firstIdProvider,
      Provider<Integer> secondIdProvider,
      Provider<Long> fromProvider,
      Provider<Long> toProvider,
      Provider<SettingsStore> dependencyProvider) {
    // The providers are read top to bottom here, so a provider that depends on call order sees the
    // interactor read first and the SettingsStore read last.
    return new CategoryOperationsViewModel(
      repositoryProvider.get(),
      firstIdProvider.get(),
      secondIdProvider.get(),
      fromProvider.get(),
      toProvider.get(),
      dependencyProvider.get());
  }

  public static CategoryOperationsViewModel_Factory create(
      Provider<OperationInteractor> repositoryProvider,
      Provider<Integer> firstIdProvider,
      Provider<Integer> secondIdProvider,
      Provider<Long> fromProvider,
      Provider<Long> toProvider,
      Provider<SettingsStore> dependencyProvider) {
    return new CategoryOperationsViewModel_Factory(
      repositoryProvider,
      firstIdProvider,
      secondIdProvider,
      fromProvider,
      toProvider,
      dependencyProvider);
  }
}
