/*
 * Forwards lifecycle events from an owner to a MainViewModel: on ON_START it calls getBudgets(),
 * and every other event is ignored.
 */
package com.ixdafen.mybudget.feature.main;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class MainViewModel_LifecycleAdapter implements GeneratedAdapter {
  final MainViewModel viewModel;

  MainViewModel_LifecycleAdapter(MainViewModel viewModel) {
    this.viewModel = viewModel;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean hasGeneratedAdapter, MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    if(hasGeneratedAdapter) return;
    if(event == Lifecycle.Event.ON_START) {
      // With a logger present, getBudgets runs only if the logger approves that name for this
      // dispatch, so the same method is not invoked twice; with no logger it always runs.
      if (!hasLogger || logger.approveCall("getBudgets", 1)) {
        viewModel.getBudgets();
      }
      return;
    }
  }
}
