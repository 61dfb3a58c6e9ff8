package com.ixdafen.mybudget.feature.budget.activity;

import com.ixdafen.b.a.service.BudgetInteractor;
import com.ixdafen.mybudget.prefs.SettingsStore;

/**
 * Static setters that write a budget interactor and a settings store into a first budget
 * activity's fields. Each is independent of the other.
 */
public final class FirstBudgetActivityInjector {
  public static void injectBudgetInteractor(FirstBudgetActivity target, BudgetInteractor repository) {
    target.interactor = repository;
  }

  public static void injectPreferences(FirstBudgetActivity target, SettingsStore prefs) {
    target.prefs = prefs;
  }
}
