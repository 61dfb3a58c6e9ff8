/*
 * Assigns the given ViewModelProvider.Factory directly to a ReportActivity's viewModelFactory
 * field.
 */
package com.ixdafen.mybudget.feature.report;

import android.arch.lifecycle.ViewModelProvider;

public final class ReportActivityMembersInjector {
  public static void injectViewModelFactory(ReportActivity instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
