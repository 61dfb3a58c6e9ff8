/*
 * Forwards an owner's lifecycle events to a RulesViewModel, calling its getRules() when the owner
 * reaches ON_START.
 */
package com.ixdafen.mybudget.feature.rules;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class RulesViewModel_LifecycleAdapter implements GeneratedAdapter {

  final RulesViewModel viewModel;

  RulesViewModel_LifecycleAdapter(RulesViewModel viewModel) {
    this.viewModel = viewModel;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    // The pass with onAny set returns at once, so only the event-specific pass can reach
    // getRules(). Any event other than ON_START ends without a call.
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_START) {
      // Without a logger the call always runs; with one, only if the logger approves it.
      if (!hasLogger || logger.approveCall("getRules", 1)) {
        viewModel.getRules();
      }
      return;
    }
  }
}
