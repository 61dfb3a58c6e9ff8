/*
 * Assigns the given ViewModelProvider.Factory directly to a RulesFragment's viewModelFactory
 * field.
 */
package com.ixdafen.mybudget.feature.rules;

import android.arch.lifecycle.ViewModelProvider;

public final class RulesFragmentMembersInjector {
  public static void injectViewModelFactory(RulesFragment instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
