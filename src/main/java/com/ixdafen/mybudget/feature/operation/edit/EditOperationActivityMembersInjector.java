/*
 * Sets the OperationInteractor and SettingsStore fields of an EditOperationActivity by direct
 * assignment. Each helper touches only its own field, so either can be called alone.
 */
package com.ixdafen.mybudget.feature.operation.edit;

import com.ixdafen.di.usecase.OperationInteractor;
import com.ixdafen.mybudget.prefs.SettingsStore;

public final class EditOperationActivityMembersInjector {
  public static void injectOperationInteractor(EditOperationActivity instance, OperationInteractor interactor) {
    instance.interactor = interactor;
  }

  public static void injectPreferences(EditOperationActivity instance, SettingsStore prefs) {
    instance.prefs = prefs;
  }
}
