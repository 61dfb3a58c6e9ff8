/*
 * Builds ReportViewModel instances: get() calls createViewModel(), which passes the stored
 * interactor, settings and month providers to the static newInstance. The factory keeps the
 * providers and not their values, so each get() builds a new view model from what the providers
 * return then. The static create() is a plain wrapper around the constructor.
 */
package com.ixdafen.mybudget.feature.report;

import com.ixdafen.mybudget.prefs.SettingsStore;
import com.ixdafen.di.usecase.OperationInteractor;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ReportViewModelFactory implements Factory<ReportViewModel> {
  private final Provider<OperationInteractor> interactorProvider;

  private final Provider<SettingsStore> settingsProvider;

  /**
   * Supplies the month handed to each new ReportViewModel.
   */
  private final Provider<Integer> monthProvider;

  public ReportViewModelFactory(Provider<OperationInteractor> interactorProvider,
      Provider<SettingsStore> settingsProvider, Provider<Integer> monthProvider) {
    this.interactorProvider = interactorProvider;
    this.settingsProvider = settingsProvider;
    this.monthProvider = monthProvider;
  }

  public static ReportViewModel newInstance(Provider<OperationInteractor> interactorProvider,
      Provider<SettingsStore> settingsProvider, Provider<Integer> monthProvider) {
    // The providers are read in the constructor's order of interactor, settings, then month. A
    // month read here reflects the provider at build time, not at the time the factory was made.
    return new ReportViewModel(interactorProvider.get(), settingsProvider.get(), monthProvider.get());
  }

  public static ReportViewModelFactory create(Provider<OperationInteractor> interactorProvider,
      Provider<SettingsStore> settingsProvider, Provider<Integer> monthProvider) {
    return new ReportViewModelFactory(interactorProvider, settingsProvider, monthProvider);
  }

  public ReportViewModel createViewModel() {
    return newInstance(interactorProvider, settingsProvider, monthProvider);
  }

  @Override
  public ReportViewModel get() {
    return createViewModel();
  }
}
