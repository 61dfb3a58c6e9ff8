package com.ixdafen.mybudget.feature.budget.join;

import android.arch.lifecycle.ViewModelProvider;

/**
 * Puts a view model factory into the join budget activity's field, for use when the activity
 * obtains its view model.
 */
public final class JoinBudgetActivityInjector {
  public static void injectViewModelFactory(JoinBudgetActivity target, ViewModelProvider.Factory viewModelFactory) {
    target.viewModelFactory = viewModelFactory;
  }
}
