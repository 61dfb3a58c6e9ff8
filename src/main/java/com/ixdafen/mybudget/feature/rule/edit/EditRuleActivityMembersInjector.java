/*
 * Assigns the given ViewModelProvider.Factory directly to an EditRuleActivity's viewModelFactory
 * field.
 */
package com.ixdafen.mybudget.feature.rule.edit;

import android.arch.lifecycle.ViewModelProvider;

public final class EditRuleActivityMembersInjector {
  public static void injectViewModelFactory(EditRuleActivity instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
