/*
 * Dagger factory that makes a new ShareBudgetViewModel from three providers: a budget interactor,
 * a settings store and a budget id. get, getViewModel and the static createViewModel all go
 * through the same path, and each call queries all three providers again. As a result, two view
 * models built at different times may get different budget ids if the id provider changes.
 */
package com.ixdafen.mybudget.feature.budget.share;

import com.ixdafen.b.a.service.BudgetInteractor;
import com.ixdafen.mybudget.prefs.SettingsStore;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * A creator is used for instantiating {@link ShareBudgetViewModel}.
 */
public final class ShareBudgetViewModelFactory implements Factory<ShareBudgetViewModel> {

  private final Provider<BudgetInteractor> repository;

  private final Provider<SettingsStore> sessionProvider;

  /**
   * Holds the id of the budget the view model works on. It is read only when a view model is
   * built.
   */
  private final Provider<Integer> budgetIdProvider;

  public ShareBudgetViewModelFactory(Provider<BudgetInteractor> repository,
      Provider<SettingsStore> sessionProvider, Provider<Integer> budgetIdProvider)  
  {
    this.repository = repository;
    this.sessionProvider = sessionProvider;
    this.budgetIdProvider = budgetIdProvider;
  }

  @Override
  public ShareBudgetViewModel get()  
  {
    return createViewModel(repository, sessionProvider, budgetIdProvider);
  }


  public static ShareBudgetViewModel createViewModel(Provider<BudgetInteractor> repository,
      Provider<SettingsStore> sessionProvider, Provider<Integer> budgetIdProvider) {  
    // The boxed budget id is unboxed with intValue, so an id provider that returns null throws a
    // NullPointerException here. Arguments are passed in the order interactor, settings store, id.
    return new ShareBudgetViewModel(repository.get(), sessionProvider.get(), budgetIdProvider.get().intValue());
  }


  public static ShareBudgetViewModelFactory create(Provider<BudgetInteractor> repository,
      Provider<SettingsStore> sessionProvider, Provider<Integer> budgetIdProvider)  
  {
    return new ShareBudgetViewModelFactory(repository, sessionProvider, budgetIdProvider);
  }


  public ShareBudgetViewModel getViewModel()  
  {
    return createViewModel(repository, sessionProvider, budgetIdProvider);
  }
}
