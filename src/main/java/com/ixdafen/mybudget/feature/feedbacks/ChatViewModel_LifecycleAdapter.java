/*
 * Forwards lifecycle events from an owner to a ChatViewModel: on ON_START it calls getMessages(),
 * and every other event is ignored.
 */
package com.ixdafen.mybudget.feature.feedbacks;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class ChatViewModel_LifecycleAdapter implements GeneratedAdapter {
  final ChatViewModel viewModel;

  ChatViewModel_LifecycleAdapter(ChatViewModel viewModel) {
    this.viewModel = viewModel;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean hasGeneratedAdapter, MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    if(hasGeneratedAdapter) return;
    if(event == Lifecycle.Event.ON_START) {
      // With a logger present, getMessages runs only if the logger approves that name for this
      // dispatch, so the same method is not invoked twice; with no logger it always runs.
      if (!hasLogger || logger.approveCall("getMessages", 1)) {
        viewModel.getMessages();
      }
      return;
    }
  }
}
