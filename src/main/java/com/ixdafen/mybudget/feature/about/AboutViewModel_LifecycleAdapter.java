/*
 * Sends lifecycle events to an about view model. On ON_START it calls checkAccountIsPro. When a
 * logger is given, the call runs only if the logger approves it, so the method is not invoked
 * twice for one event.
 */
package com.ixdafen.mybudget.feature.about;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class AboutViewModel_LifecycleAdapter implements GeneratedAdapter {
  final AboutViewModel viewModel;

  AboutViewModel_LifecycleAdapter(AboutViewModel viewModel) {
    this.viewModel = viewModel;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean hasOldViewState, MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    // Events replayed with an old view state trigger nothing.
    if (hasOldViewState) return;
    if (event == Lifecycle.Event.ON_START) {
      if (!hasLogger || logger.approveCall("checkAccountIsPro", 1)) {
        viewModel.checkAccountIsPro();
      }
      return;
    }
  }
}
