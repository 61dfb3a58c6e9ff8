/*
 * Assigns the given ViewModelProvider.Factory directly to the viewModelFactory field of a
 * ChecksFragment, replacing any earlier value.
 */
package com.ixdafen.mybudget.feature.checks;

import android.arch.lifecycle.ViewModelProvider;

public final class ChecksActivityMembersInjector {
  public static void injectViewModelFactory(ChecksFragment instance, ViewModelProvider.Factory viewModelFactory ) {
    instance.viewModelFactory = viewModelFactory;
  }
}
