package com.ixdafen.mybudget.feature.budget.activity;

import com.ixdafen.b.a.service.BudgetInteractor;
import com.ixdafen.mybudget.prefs.SettingsStore;

/**
 * Static setters that write a budget interactor and a settings store into an edit budget
 * activity's fields. Each is independent of the other.
 */
public final class EditBudgetActivityInjector {
  public static void injectBudgetInteractor(EditBudgetActivity target, BudgetInteractor repository) {
    target.interactor = repository;
  }

  public static void injectPreferences(EditBudgetActivity target, SettingsStore prefs) {
    target.prefs = prefs;
  }
}
