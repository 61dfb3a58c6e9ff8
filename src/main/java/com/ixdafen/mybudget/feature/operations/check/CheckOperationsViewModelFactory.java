/*
 * Builds CheckOperationsViewModel instances on demand: get() calls createViewModel(), which passes
 * the three stored providers to the static newInstance, and newInstance reads an interactor, a day
 * and a month from them and calls the constructor. The providers are kept rather than their
 * values, so each get() reads fresh values and returns a new view model. The static create() only
 * wraps the constructor.
 */
package com.ixdafen.mybudget.feature.operations.check;

import com.ixdafen.b.a.quad.ChecksInteractor;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class CheckOperationsViewModelFactory implements Factory<CheckOperationsViewModel> {
  private final Provider<ChecksInteractor> interactorProvider;

  private final Provider<Integer> dayProvider;

  private final Provider<Integer> monthProvider;

  public CheckOperationsViewModelFactory(Provider<ChecksInteractor> interactorProvider,
      Provider<Integer> dayProvider, Provider<Integer> monthProvider) {
    this.interactorProvider = interactorProvider;
    this.dayProvider = dayProvider;
    this.monthProvider = monthProvider;
  }

  public static CheckOperationsViewModel newInstance(Provider<ChecksInteractor> interactorProvider,
      Provider<Integer> dayProvider, Provider<Integer> monthProvider) {
    // Day and month are both Integer, so swapping them would still compile but hand each value to
    // the other parameter; keep day before month.
    return new CheckOperationsViewModel(interactorProvider.get(), dayProvider.get(), monthProvider.get());
  }

  public static CheckOperationsViewModelFactory create(Provider<ChecksInteractor> interactorProvider,
      Provider<Integer> dayProvider, Provider<Integer> monthProvider) {
    return new CheckOperationsViewModelFactory(interactorProvider, dayProvider, monthProvider);
  }

  public CheckOperationsViewModel createViewModel() {
    return newInstance(interactorProvider, dayProvider, monthProvider);
  }

  @Override
  public CheckOperationsViewModel get() {
    return createViewModel();
  }
}
