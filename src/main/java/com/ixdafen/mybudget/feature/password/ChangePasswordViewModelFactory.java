/*
 * Builds ChangePasswordViewModel instances: get() calls createViewModel(), which hands the stored
 * UserInteractor provider to the static newInstance. The provider is read only inside newInstance,
 * so every get() returns a new view model holding whatever interactor the provider supplies at
 * that moment. The static create() only wraps the constructor.
 */
package com.ixdafen.mybudget.feature.password;

import com.ixdafen.di.repository.UserInteractor;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ChangePasswordViewModelFactory implements Factory<ChangePasswordViewModel> {
  private final Provider<UserInteractor> interactorProvider;

  public ChangePasswordViewModelFactory(Provider<UserInteractor> interactorProvider) {
    this.interactorProvider = interactorProvider;
  }

  public static ChangePasswordViewModel newInstance(Provider<UserInteractor> interactorProvider) {
    return new ChangePasswordViewModel(interactorProvider.get());
  }

  public static ChangePasswordViewModelFactory create(Provider<UserInteractor> interactorProvider) {
    return new ChangePasswordViewModelFactory(interactorProvider);
  }

  public ChangePasswordViewModel createViewModel() {
    return newInstance(interactorProvider);
  }

  @Override
  public ChangePasswordViewModel get() {
    return createViewModel();
  }
}
