/*
 * Assigns the given ViewModelProvider.Factory directly to the viewModelFactory field of an
 * AdvancedStatisticFragment.
 */
package com.ixdafen.mybudget.feature.statistic.advanced;

import android.arch.lifecycle.ViewModelProvider;

public final class AdvancedStatisticFragmentMembersInjector {
  public static void injectViewModelFactory(AdvancedStatisticFragment instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
