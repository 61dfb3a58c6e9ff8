/*
 * Builds RulesViewModel instances: get() calls createViewModel(), which passes the stored
 * interactor, settings and month providers to the static newInstance. The providers are kept
 * instead of their values, so every get() reads them again and returns a new view model. The
 * static create() only wraps the constructor.
 */
package com.ixdafen.mybudget.feature.rules;

import com.ixdafen.mybudget.prefs.SettingsStore;
import com.ixdafen.di.presenter.RuleInteractor;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class RulesViewModelFactory implements Factory<RulesViewModel> {
  private final Provider<RuleInteractor> interactorProvider;

  private final Provider<SettingsStore> settingsProvider;

  /**
   * Supplies the month passed to each new RulesViewModel.
   */
  private final Provider<Integer> monthProvider;

  public RulesViewModelFactory(Provider<RuleInteractor> interactorProvider,
      Provider<SettingsStore> settingsProvider, Provider<Integer> monthProvider) {
    this.interactorProvider = interactorProvider;
    this.settingsProvider = settingsProvider;
    this.monthProvider = monthProvider;
  }

  public static RulesViewModel newInstance(Provider<RuleInteractor> interactorProvider,
      Provider<SettingsStore> settingsProvider, Provider<Integer> monthProvider) {
    // Arguments follow the constructor's order of interactor, settings, then month. The month is
    // read here, so it is the value the provider gives at build time.
    return new RulesViewModel(interactorProvider.get(), settingsProvider.get(), monthProvider.get());
  }

  public static RulesViewModelFactory create(Provider<RuleInteractor> interactorProvider,
      Provider<SettingsStore> settingsProvider, Provider<Integer> monthProvider) {
    return new RulesViewModelFactory(interactorProvider, settingsProvider, monthProvider);
  }

  public RulesViewModel createViewModel() {
    return newInstance(interactorProvider, settingsProvider, monthProvider);
  }

  @Override
  public RulesViewModel get() {
    return createViewModel();
  }
}
