/*
 * Dagger factory that makes a new JoinBudgetViewModel on each call to get, getViewModel or the
 * static createViewModel. Each view model receives whatever budget interactor the provider returns
 * at that moment, so sharing depends on the provider's scope.
 */
package com.ixdafen.mybudget.feature.budget.join;

import com.ixdafen.b.a.service.BudgetInteractor;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * A creator is used for instantiating {@link JoinBudgetViewModel}.
 */
public final class JoinBudgetViewModelFactory implements Factory<JoinBudgetViewModel> {

  private final Provider<BudgetInteractor> repository;

  public JoinBudgetViewModelFactory(Provider<BudgetInteractor> repository)  
  {
    this.repository = repository;
  }


  @Override
  public JoinBudgetViewModel get()  
  {
    return createViewModel(repository);
  }


  public static JoinBudgetViewModel createViewModel(Provider<BudgetInteractor> repository) {  
    // The provider is queried once per view model, not once per factory.
    return new JoinBudgetViewModel(repository.get());
  }


  public static JoinBudgetViewModelFactory create(Provider<BudgetInteractor> repository)  
  {
    return new JoinBudgetViewModelFactory(repository);
  }


  public JoinBudgetViewModel getViewModel()  
  {
    return createViewModel(repository);
  }
}
