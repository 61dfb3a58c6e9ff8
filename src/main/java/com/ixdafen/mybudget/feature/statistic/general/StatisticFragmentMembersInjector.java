/*
 * Copies the given view model factory reference into the statistic fragment's viewModelFactory
 * field, storing null as is.
 */
package com.ixdafen.mybudget.feature.statistic.general;

import android.arch.lifecycle.ViewModelProvider;

public final class StatisticFragmentMembersInjector {
    public static void injectViewModelFactory(StatisticFragment statisticFragment, ViewModelProvider.Factory factory) {
        statisticFragment.viewModelFactory = factory;
    }
}
