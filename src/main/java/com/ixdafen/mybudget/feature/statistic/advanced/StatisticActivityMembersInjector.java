/*
 * Assigns the given ViewModelProvider.Factory directly to a StatisticActivity's viewModelFactory
 * field.
 */
package com.ixdafen.mybudget.feature.statistic.advanced;

import android.arch.lifecycle.ViewModelProvider;

public final class StatisticActivityMembersInjector {
  public static void injectViewModelFactory(StatisticActivity instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
