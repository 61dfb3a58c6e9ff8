/*
 * Assigns the given ViewModelProvider.Factory directly to a CreateRuleActivity's viewModelFactory
 * field.
 */
package com.ixdafen.mybudget.feature.rule.create;

import android.arch.lifecycle.ViewModelProvider;

public final class CreateRuleActivityMembersInjector {
  public static void injectViewModelFactory(CreateRuleActivity instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
