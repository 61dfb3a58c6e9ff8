package com.ixdafen.mybudget.feature.rule.edit;

import com.ixdafen.mybudget.prefs.SettingsStore;
import com.ixdafen.di.presenter.RuleInteractor;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Each get() builds a new EditRuleViewModel. The rule id and account id are read from their
 * providers at that moment.
 */
public final class EditRuleViewModelFactory implements Factory<EditRuleViewModel> {
  private final Provider<RuleInteractor> interactorProvider;

  private final Provider<Integer> ruleIdProvider;

  private final Provider<Integer> accountIdProvider;

  private final Provider<SettingsStore> settingsProvider;

  public EditRuleViewModelFactory(Provider<RuleInteractor> interactorProvider,
      Provider<Integer> ruleIdProvider, Provider<Integer> accountIdProvider,
      Provider<SettingsStore> settingsProvider) {
    this.interactorProvider = interactorProvider;
    this.ruleIdProvider = ruleIdProvider;
    this.accountIdProvider = accountIdProvider;
    this.settingsProvider = settingsProvider;
  }

  public static EditRuleViewModel newInstance(Provider<RuleInteractor> interactorProvider,
      Provider<Integer> ruleIdProvider, Provider<Integer> accountIdProvider,
      Provider<SettingsStore> settingsProvider) {
    // ruleId and accountId are both Integer. Swapping them still compiles but hands each id to the
    // other parameter, so keep ruleId before accountId.
    return new EditRuleViewModel(interactorProvider.get(), ruleIdProvider.get(), accountIdProvider.get(), settingsProvider.get());
  }

  public static EditRuleViewModelFactory create(Provider<RuleInteractor> interactorProvider,
      Provider<Integer> ruleIdProvider, Provider<Integer> accountIdProvider,
      Provider<SettingsStore> settingsProvider) {
    return new EditRuleViewModelFactory(interactorProvider, ruleIdProvider, accountIdProvider, settingsProvider);
  }

  public EditRuleViewModel createViewModel() {
    return newInstance(interactorProvider, ruleIdProvider, accountIdProvider, settingsProvider);
  }

  @Override
  public EditRuleViewModel get() {
    return createViewModel();
  }
}
