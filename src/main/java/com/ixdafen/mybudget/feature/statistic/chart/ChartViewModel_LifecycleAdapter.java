/*
 * Bridges lifecycle events to the chart view model. When its owner reaches ON_START, callMethods
 * runs getExpenseStatistic once. Every other event, and the catch-all onAny pass, does nothing.
 */
package com.ixdafen.mybudget.feature.statistic.chart;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class ChartViewModel_LifecycleAdapter implements GeneratedAdapter {
    final ChartViewModel viewModel;

    ChartViewModel_LifecycleAdapter(ChartViewModel chartViewModel) {
        this.viewModel = chartViewModel;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // Returning on the onAny pass ties the call to the exact ON_START dispatch alone.
        if (onAny) {
            return;
        }
        // Without a logger the call always runs; with one it runs only when approved.
        if (event == Lifecycle.Event.ON_START && (!hasLogger || logger.approveCall("getExpenseStatistic", 1))) {
            this.viewModel.getExpenseStatistic();
        }
    }
}
