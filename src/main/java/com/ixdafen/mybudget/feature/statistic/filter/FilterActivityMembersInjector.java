/*
 * Places the supplied view model factory into the filter activity's viewModelFactory field,
 * unchanged and without any null check.
 */
package com.ixdafen.mybudget.feature.statistic.filter;

import android.arch.lifecycle.ViewModelProvider;

public final class FilterActivityMembersInjector {
    public static void injectViewModelFactory(FilterActivity filterActivity, ViewModelProvider.Factory factory) {
        filterActivity.viewModelFactory = factory;
    }
}
