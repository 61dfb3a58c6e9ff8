/*
 * Dagger factory that makes a new ShareQrViewModel from a user interactor provider and a budget id
 * provider. get, getViewModel and the static createViewModel share one path, and each call queries
 * both providers again.
 */
package com.ixdafen.mybudget.feature.budget.share.qr;

import com.ixdafen.di.repository.UserInteractor;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * A creator is used for instantiating {@link ShareQrViewModel}.
 */
public final class ShareQrViewModelFactory implements Factory<ShareQrViewModel> {

  private final Provider<UserInteractor> repository;

  private final Provider<Integer> budgetIdProvider;

  public ShareQrViewModelFactory(Provider<UserInteractor> repository,
      Provider<Integer> budgetIdProvider)  
  {
    this.repository = repository;
    this.budgetIdProvider = budgetIdProvider;
  }

  @Override
  public ShareQrViewModel get()  
  {
    return createViewModel(repository, budgetIdProvider);
  }


  public static ShareQrViewModel createViewModel(Provider<UserInteractor> repository,
      Provider<Integer> budgetIdProvider) {  
    // The Integer id is unboxed with intValue, so a null id from its provider throws a
    // NullPointerException. Arguments go in the order interactor, id.
    return new ShareQrViewModel(repository.get(), budgetIdProvider.get().intValue());
  }


  public static ShareQrViewModelFactory create(Provider<UserInteractor> repository,
      Provider<Integer> budgetIdProvider)  
  {
    return new ShareQrViewModelFactory(repository, budgetIdProvider);
  }


  public ShareQrViewModel getViewModel()  
  {
    return createViewModel(repository, budgetIdProvider);
  }
}
