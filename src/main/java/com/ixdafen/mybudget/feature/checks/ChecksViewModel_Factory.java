/*
 * Builds ChecksViewModel instances from three providers: a ChecksInteractor, an Integer id and a
 * SettingsStore. The factory only stores the providers. Each get() call delegates to the static
 * createInstance, which asks every provider for a value and passes the three values to the
 * ChecksViewModel constructor in that order.
 */
package com.ixdafen.mybudget.feature.checks;

import com.ixdafen.mybudget.prefs.SettingsStore;
import com.ixdafen.b.a.quad.ChecksInteractor;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ChecksViewModel_Factory implements Factory<ChecksViewModel> {
  private final Provider<ChecksInteractor> repositoryProvider;

  /**
   * Its value becomes the constructor's second argument, between the interactor and the
   * SettingsStore.
   */
  private final Provider<Integer> idProvider;

  private final Provider<SettingsStore> helperProvider;

  public ChecksViewModel_Factory(
      Provider<ChecksInteractor> repositoryProvider,
      Provider<Integer> idProvider,
      Provider<SettingsStore> helperProvider) {
    this.repositoryProvider = repositoryProvider;
    this.idProvider = idProvider;
    this.helperProvider = helperProvider;
  }

  @Override
  public ChecksViewModel get() {
    // The providers are queried here at call time, not when the factory is built, so each get()
    // builds a new view model from whatever the providers return at that moment.
    return createInstance(repositoryProvider, idProvider, helperProvider);
  }

  public static ChecksViewModel createInstance(
    Provider<ChecksInteractor> repositoryProvider,
    Provider<Integer> idProvider,
    Provider<SettingsStore> helperProvider) {
    return new ChecksViewModel(repositoryProvider.get(), idProvider.get(), helperProvider.get());
  }

  /**
   * Equivalent to the constructor; it wraps the same three providers without querying any of them.
   */
  public static ChecksViewModel_Factory create(
    Provider<ChecksInteractor> repositoryProvider,
    Provider<Integer> idProvider,
    Provider<SettingsStore> helperProvider) {
    return new ChecksViewModel_Factory(repositoryProvider, idProvider, helperProvider);
  }
}
