/*
 * Assigns the given ViewModelProvider.Factory directly to the viewModelFactory field of a
 * MainActivity, replacing any earlier value.
 */
package com.ixdafen.mybudget.feature.main;

import android.arch.lifecycle.ViewModelProvider;

public final class MainActivityMembersInjector {
  public static void injectViewModelFactory(MainActivity instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
