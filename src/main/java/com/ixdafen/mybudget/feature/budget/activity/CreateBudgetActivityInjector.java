package com.ixdafen.mybudget.feature.budget.activity;

import com.ixdafen.b.a.service.BudgetInteractor;

/**
 * Writes a budget interactor straight into the budget creation activity's field.
 */
public final class CreateBudgetActivityInjector {
  public static void injectBudgetInteractor(CreateBudgetActivity target,
      BudgetInteractor repository) {
    target.interactor = repository;
  }
}
