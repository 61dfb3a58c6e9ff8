/*
 * Puts a view model factory into the categories list fragment's field, for use when the fragment
 * obtains its view model.
 */
package com.ixdafen.mybudget.feature.categories.list;

import android.arch.lifecycle.ViewModelProvider;

public final class CategoriesScreenInjector {
  public static void injectViewModelFactory(CategoriesFragment target,
      ViewModelProvider.Factory viewModelFactory) {
    target.viewModelFactory = viewModelFactory;
  }
}
