/*
 * Assigns the view model factory supplied by the injector straight into the chart activity's
 * viewModelFactory field.
 */
package com.ixdafen.mybudget.feature.statistic.chart;

import android.arch.lifecycle.ViewModelProvider;

public final class ChartActivityMembersInjector {
    public static void injectViewModelFactory(ChartActivity chartActivity, ViewModelProvider.Factory factory) {
        chartActivity.viewModelFactory = factory;
    }
}
