/*
 * Builds AdvancedStatisticViewModel instances: get() calls createViewModel(), which passes the
 * stored category interactor, settings and month providers to the static newInstance. The factory
 * keeps the providers, not their values, so each get() reads them again and builds a new view
 * model. The static create() is a plain wrapper around the constructor.
 */
package com.ixdafen.mybudget.feature.statistic.advanced;

import com.ixdafen.mybudget.prefs.SettingsStore;
import com.ixdafen.b.a.repository.CategoryInteractor;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class AdvancedStatisticViewModelFactory implements Factory<AdvancedStatisticViewModel> {
  private final Provider<CategoryInteractor> interactorProvider;

  private final Provider<SettingsStore> settingsProvider;

  /**
   * Supplies the month passed to each new AdvancedStatisticViewModel.
   */
  private final Provider<Integer> monthProvider;

  public AdvancedStatisticViewModelFactory(Provider<CategoryInteractor> interactorProvider,
      Provider<SettingsStore> settingsProvider, Provider<Integer> monthProvider) {
    this.interactorProvider = interactorProvider;
    this.settingsProvider = settingsProvider;
    this.monthProvider = monthProvider;
  }

  public static AdvancedStatisticViewModel newInstance(Provider<CategoryInteractor> interactorProvider,
      Provider<SettingsStore> settingsProvider, Provider<Integer> monthProvider) {
    // Arguments follow the constructor's order of interactor, settings, then month. The month is
    // read at this point, so it reflects the provider when the view model is built.
    return new AdvancedStatisticViewModel(interactorProvider.get(), settingsProvider.get(), monthProvider.get());
  }

  public static AdvancedStatisticViewModelFactory create(Provider<CategoryInteractor> interactorProvider,
      Provider<SettingsStore> settingsProvider, Provider<Integer> monthProvider) {
    return new AdvancedStatisticViewModelFactory(interactorProvider, settingsProvider, monthProvider);
  }

  public AdvancedStatisticViewModel createViewModel() {
    return newInstance(interactorProvider, settingsProvider, monthProvider);
  }

  @Override
  public AdvancedStatisticViewModel get() {
    return createViewModel();
  }
}
