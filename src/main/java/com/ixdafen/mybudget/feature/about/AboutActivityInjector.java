/*
 * Puts a view model factory into the about fragment's field, from which the fragment later builds
 * its view model.
 */
package com.ixdafen.mybudget.feature.about;

import android.arch.lifecycle.ViewModelProvider;

public final class AboutActivityInjector {
  public static void injectViewModelFactory(AboutFragment target, ViewModelProvider.Factory viewModelFactory) {
    target.viewModelFactory = viewModelFactory;
  }
}
