/*
 * Assigns the given ViewModelProvider.Factory directly to the viewModelFactory field of an
 * OperationsActivity.
 */
package com.ixdafen.mybudget.feature.operations.check;

import android.arch.lifecycle.ViewModelProvider;

public final class OperationsActivityMembersInjector {
  public static void injectViewModelFactory(OperationsActivity instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
