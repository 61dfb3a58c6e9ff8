/*
 * Assigns the given ViewModelProvider.Factory directly to a SplashActivity's viewModelFactory
 * field.
 */
package com.ixdafen.mybudget.feature.splash;

import android.arch.lifecycle.ViewModelProvider;

public final class SplashActivityMembersInjector {
  public static void injectViewModelFactory(SplashActivity instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
