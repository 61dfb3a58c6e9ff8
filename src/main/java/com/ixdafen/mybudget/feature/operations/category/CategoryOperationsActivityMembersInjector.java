/*
 * Assigns the given ViewModelProvider.Factory directly to the viewModelFactory field of a
 * CategoryOperationsActivity, replacing any earlier value.
 */
package com.ixdafen.mybudget.feature.operations.category;

import android.arch.lifecycle.ViewModelProvider;

public final class CategoryOperationsActivityMembersInjector {
  public static void injectViewModelFactory(CategoryOperationsActivity instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
