/*
 * Assigns the given ViewModelProvider.Factory directly to the viewModelFactory field of a
 * ChatActivity, replacing any earlier value.
 */
package com.ixdafen.mybudget.feature.feedbacks;

import android.arch.lifecycle.ViewModelProvider;

public final class ChatActivityMembersInjector {
  public static void injectViewModelFactory(ChatActivity instance, ViewModelProvider.Factory viewModelFactory ) {
    instance.viewModelFactory = viewModelFactory;
  }
}
