/*
 * Builds CreateRuleViewModel instances: get() calls createViewModel(), which hands the stored
 * interactor, account id and settings providers to the static newInstance. Each provider is read
 * only at build time, so every get() returns a new view model with the account id the provider
 * gives at that moment. The static create() only wraps the constructor.
 */
package com.ixdafen.mybudget.feature.rule.create;

import com.ixdafen.mybudget.prefs.SettingsStore;
import com.ixdafen.di.presenter.RuleInteractor;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class CreateRuleViewModelFactory implements Factory<CreateRuleViewModel> {
  private final Provider<RuleInteractor> interactorProvider;

  /**
   * Supplies the account id passed to each new CreateRuleViewModel.
   */
  private final Provider<Integer> accountIdProvider;

  private final Provider<SettingsStore> settingsProvider;

  public CreateRuleViewModelFactory(Provider<RuleInteractor> interactorProvider,
      Provider<Integer> accountIdProvider, Provider<SettingsStore> settingsProvider) {
    this.interactorProvider = interactorProvider;
    this.accountIdProvider = accountIdProvider;
    this.settingsProvider = settingsProvider;
  }

  public static CreateRuleViewModel newInstance(Provider<RuleInteractor> interactorProvider,
      Provider<Integer> accountIdProvider, Provider<SettingsStore> settingsProvider) {
    // This constructor takes the Integer second, before settings, while ReportViewModel and
    // RulesViewModel take settings before their Integer, so keep this order when editing.
    return new CreateRuleViewModel(interactorProvider.get(), accountIdProvider.get(), settingsProvider.get());
  }

  public static CreateRuleViewModelFactory create(Provider<RuleInteractor> interactorProvider,
      Provider<Integer> accountIdProvider, Provider<SettingsStore> settingsProvider) {
    return new CreateRuleViewModelFactory(interactorProvider, accountIdProvider, settingsProvider);
  }

  public CreateRuleViewModel createViewModel() {
    return newInstance(interactorProvider, accountIdProvider, settingsProvider);
  }

  @Override
  public CreateRuleViewModel get() {
    return createViewModel();
  }
}
