/*
 * Forwards an owner's lifecycle events to a CheckOperationsViewModel, calling its getOperations()
 * when the owner reaches ON_START.
 */
package com.ixdafen.mybudget.feature.operations.check;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class CheckOperationsViewModel_LifecycleAdapter implements GeneratedAdapter {

  final CheckOperationsViewModel viewModel;

  CheckOperationsViewModel_LifecycleAdapter(CheckOperationsViewModel viewModel) {
    this.viewModel = viewModel;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    // The pass with onAny set does nothing here, so only the event-specific pass below can trigger
    // the call. Events other than ON_START fall through without any call.
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_START) {
      // Without a logger the call always runs; with one, only if the logger approves it.
      if (!hasLogger || logger.approveCall("getOperations", 1)) {
        viewModel.getOperations();
      }
      return;
    }
  }
}
