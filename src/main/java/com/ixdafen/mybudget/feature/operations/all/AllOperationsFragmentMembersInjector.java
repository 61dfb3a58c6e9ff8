/*
 * Assigns the given ViewModelProvider.Factory directly to the viewModelFactory field of an
 * AllOperationsFragment, replacing any earlier value.
 */
package com.ixdafen.mybudget.feature.operations.all;

import android.arch.lifecycle.ViewModelProvider;

public final class AllOperationsFragmentMembersInjector {
  public static void injectViewModelFactory(AllOperationsFragment instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
