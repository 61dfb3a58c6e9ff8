/*
 * Builds CreateOperationViewModel instances from four providers: an OperationInteractor, two
 * Integer ids and a Long time. get() delegates to the static createInstance, which reads each
 * provider once and passes the values to the constructor in that fixed order. The two Integer
 * providers share a type, so only their position tells them apart.
 */
package com.ixdafen.mybudget.feature.operation.create;

import com.ixdafen.di.usecase.OperationInteractor;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class CreateOperationViewModel_Factory implements Factory<CreateOperationViewModel> {
  private final Provider<OperationInteractor> repositoryProvider;

  private final Provider<Integer> firstIdProvider;

  /**
   * Swapping firstIdProvider and secondIdProvider at any call site still compiles but hands the
   * constructor its two ids in reversed positions.
   */
  private final Provider<Integer> secondIdProvider;

  private final Provider<Long> timeProvider;

  public CreateOperationViewModel_Factory(
      Provider<OperationInteractor> repositoryProvider,
      Provider<Integer> firstIdProvider,
      Provider<Integer> secondIdProvider,
      Provider<Long> timeProvider) {
    this.repositoryProvider = repositoryProvider;
    this.firstIdProvider = firstIdProvider;
    this.secondIdProvider = secondIdProvider;
    this.timeProvider = timeProvider;
  }

  @Override
  public CreateOperationViewModel get() {
    // Every call reads all four providers afresh. For example, a time provider that returns the
    // current clock gives each new view model its own timestamp.
    return createInstance(repositoryProvider, firstIdProvider, secondIdProvider, timeProvider);
  }

  public static CreateOperationViewModel createInstance(
    Provider<OperationInteractor> repositoryProvider,
    Provider<Integer> firstIdProvider,
    Provider<Integer> secondIdProvider,
    Provider<Long> timeProvider) {
    return new CreateOperationViewModel(
      repositoryProvider.get(),
      firstIdProvider.get(),
      secondIdProvider.get(),
      timeProvider.get());
  }

  /**
   * Argument order must match the constructor exactly: interactor, first id, second id, time.
   * Nothing is read from the providers here.
   */
  public static CreateOperationViewModel_Factory create(Provider<OperationInteractor> repositoryProvider,
    Provider<Integer> firstIdProvider,
    Provider<Integer> secondIdProvider,
    Provider<Long> timeProvider) {
    return new CreateOperationViewModel_Factory(repositoryProvider, firstIdProvider, secondIdProvider, timeProvider);
  }
}
