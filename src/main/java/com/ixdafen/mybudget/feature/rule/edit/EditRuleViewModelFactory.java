package com.ixdafen.mybudget.feature.rule.edit;

import com.ixdafen.mybudget.prefs.SettingsStore;
import com.ixdafen.di.presenter.RuleInteractor;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Each get() builds a new EditRuleViewModel. The budget id and rule id are read from their
 * providers at that moment.
 */
public final class EditRuleViewModelFactory implements Factory<EditRuleViewModel> {
  private final Provider<RuleInteractor> interactorProvider;

  private final Provider<Integer> budgetIdProvider;

  private final Provider<Integer> ruleIdProvider;

  private final Provider<SettingsStore> settingsProvider;

  public EditRuleViewModelFactory(Provider<RuleInteractor> interactorProvider,
      Provider<Integer> budgetIdProvider, Provider<Integer> ruleIdProvider,
      Provider<SettingsStore> settingsProvider) {
    this.interactorProvider = interactorProvider;
    this.budgetIdProvider = budgetIdProvider;
    this.ruleIdProvider = ruleIdProvider;
    this.settingsProvider = settingsProvider;
  }

  public static EditRuleViewModel newInstance(Provider<RuleInteractor> interactorProvider,
      Provider<Integer> budgetIdProvider, Provider<Integer> ruleIdProvider,
      Provider<SettingsStore> settingsProvider) {
    // budgetId and ruleId are both Integer. Swapping them still compiles but hands each id to the
    // other parameter, so keep budgetId before ruleId.
    return new EditRuleViewModel(interactorProvider.get(), budgetIdProvider.get(), ruleIdProvider.get(), settingsProvider.get());
  }

  public static EditRuleViewModelFactory create(Provider<RuleInteractor> interactorProvider,
      Provider<Integer> budgetIdProvider, Provider<Integer> ruleIdProvider,
      Provider<SettingsStore> settingsProvider) {
    return new EditRuleViewModelFactory(interactorProvider, budgetIdProvider, ruleIdProvider, settingsProvider);
  }

  public EditRuleViewModel createViewModel() {
    return newInstance(interactorProvider, budgetIdProvider, ruleIdProvider, settingsProvider);
  }

  @Override
  public EditRuleViewModel get() {
    return createViewModel();
  }
}
