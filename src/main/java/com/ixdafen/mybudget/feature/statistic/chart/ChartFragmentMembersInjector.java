/*
 * Writes the given view model factory into the history chart fragment's viewModelFactory field,
 * replacing whatever it held before.
 */
package com.ixdafen.mybudget.feature.statistic.chart;

import android.arch.lifecycle.ViewModelProvider;

public final class ChartFragmentMembersInjector {
    public static void injectViewModelFactory(HistoryChartFragment historyChartFragment, ViewModelProvider.Factory factory) {
        historyChartFragment.viewModelFactory = factory;
    }
}
