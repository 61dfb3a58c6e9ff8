/*
 * Forwards lifecycle events from an owner to a CategoryOperationsViewModel: on ON_START it calls
 * getCategoryOperations(), and every other event is ignored.
 */
package com.ixdafen.mybudget.feature.operations.category;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class CategoryOperationsViewModel_LifecycleAdapter implements GeneratedAdapter {
  final CategoryOperationsViewModel viewModel;

  CategoryOperationsViewModel_LifecycleAdapter(CategoryOperationsViewModel viewModel) {
    this.viewModel = viewModel;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean hasGeneratedAdapter, MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    if(hasGeneratedAdapter) return;
    if(event == Lifecycle.Event.ON_START) {
      // With a logger present, getCategoryOperations runs only if the logger approves that name
      // for this dispatch, so the same method is not invoked twice during one dispatch; with no
      // logger it always runs.
      if (!hasLogger || logger.approveCall("getCategoryOperations", 1)) {
        viewModel.getCategoryOperations();
      }
      return;
    }
  }
}
