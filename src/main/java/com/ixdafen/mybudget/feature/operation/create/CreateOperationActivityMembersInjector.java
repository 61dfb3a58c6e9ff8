/*
 * Static helpers that set the two injected fields of a CreateOperationActivity, the view model
 * factory and the SettingsStore, by direct assignment. Each helper touches only its own field.
 */
package com.ixdafen.mybudget.feature.operation.create;

import android.arch.lifecycle.ViewModelProvider;

import com.ixdafen.mybudget.prefs.SettingsStore;

public final class CreateOperationActivityMembersInjector {
  public static void injectViewModelFactory(CreateOperationActivity instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectPreferences(CreateOperationActivity instance, SettingsStore prefs) {
    instance.prefs = prefs;
  }
}
