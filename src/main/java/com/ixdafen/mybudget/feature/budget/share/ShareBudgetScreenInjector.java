/*
 * Puts a view model factory into the share budget fragment's field, for use when the fragment
 * obtains its view model.
 */
package com.ixdafen.mybudget.feature.budget.share;

import android.arch.lifecycle.ViewModelProvider;

public final class ShareBudgetScreenInjector {
  public static void injectViewModelFactory(ShareBudgetFragment target,
      ViewModelProvider.Factory viewModelFactory) {
    target.viewModelFactory = viewModelFactory;
  }
}
