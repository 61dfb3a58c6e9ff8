/*
 * Sets the income diagram fragment's viewModelFactory field to the factory passed in, storing a
 * null value as is.
 */
package com.ixdafen.mybudget.feature.statistic.chart;

import android.arch.lifecycle.ViewModelProvider;

public final class ChartSecondaryFragmentMembersInjector {
    public static void injectViewModelFactory(IncomeDiagramFragment incomeDiagramFragment, ViewModelProvider.Factory factory) {
        incomeDiagramFragment.viewModelFactory = factory;
    }
}
