/*
 * Forwards lifecycle events from an owner to an AllOperationsViewModel: on ON_START it calls
 * getAllOperations(), and every other event is ignored.
 */
package com.ixdafen.mybudget.feature.operations.all;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class AllOperationsViewModel_LifecycleAdapter implements GeneratedAdapter {
  final AllOperationsViewModel viewModel;

  AllOperationsViewModel_LifecycleAdapter(AllOperationsViewModel viewModel) {
    this.viewModel = viewModel;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean hasGeneratedAdapter, MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    if(hasGeneratedAdapter) return;
    if(event == Lifecycle.Event.ON_START) {
      // With a logger present, getAllOperations runs only if the logger approves that name for
      // this dispatch, so the same method is not invoked twice during one dispatch; with no logger
      // it always runs.
      if (!hasLogger || logger.approveCall("getAllOperations", 1)) {
        viewModel.getAllOperations();
      }
      return;
    }
  }
}
