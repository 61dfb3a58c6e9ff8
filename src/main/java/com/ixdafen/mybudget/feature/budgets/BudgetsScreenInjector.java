/*
 * Puts a view model factory into the budgets list fragment's field, for use when the fragment
 * obtains its view model.
 */
package com.ixdafen.mybudget.feature.budgets;

import android.arch.lifecycle.ViewModelProvider;

public final class BudgetsScreenInjector {
  public static void injectViewModelFactory(BudgetsFragment target,
      ViewModelProvider.Factory viewModelFactory) {
    target.viewModelFactory = viewModelFactory;
  }
}
