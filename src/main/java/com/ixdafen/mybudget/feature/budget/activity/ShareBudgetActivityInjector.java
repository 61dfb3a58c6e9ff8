package com.ixdafen.mybudget.feature.budget.activity;

import com.ixdafen.di.repository.UserInteractor;

/**
 * Writes a user interactor straight into the share budget activity's field.
 */
public final class ShareBudgetActivityInjector {
  public static void injectUserInteractor(ShareBudgetActivity target, UserInteractor repository) {
    target.interactor = repository;
  }
}
