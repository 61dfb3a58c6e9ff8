/*
 * Assigns the given ViewModelProvider.Factory directly to the viewModelFactory field of a
 * DetailedStatisticFragment.
 */
package com.ixdafen.mybudget.feature.statistic.advanced;

import android.arch.lifecycle.ViewModelProvider;

public final class DetailedStatisticFragmentMembersInjector {
  public static void injectViewModelFactory(DetailedStatisticFragment instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
