/*
 * Assigns the given ViewModelProvider.Factory directly to the viewModelFactory field of a
 * ChangePasswordActivity.
 */
package com.ixdafen.mybudget.feature.password;

import android.arch.lifecycle.ViewModelProvider;

public final class ChangePasswordActivityMembersInjector {
  public static void injectViewModelFactory(ChangePasswordActivity instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
