/*
 * Dagger factory that makes a new CategoriesViewModel from three providers: a category interactor,
 * a settings store and a budget id. get, getViewModel and the static createViewModel all use the
 * same path, and every call queries all three providers again. As a result, view models built at
 * different times can receive different budget ids.
 */
package com.ixdafen.mybudget.feature.categories.list;

import com.ixdafen.b.a.repository.CategoryInteractor;
import com.ixdafen.mybudget.prefs.SettingsStore;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * A creator is used for instantiating {@link CategoriesViewModel}.
 */
public final class CategoriesViewModelFactory implements Factory<CategoriesViewModel> {

  private final Provider<CategoryInteractor> repository;

  private final Provider<SettingsStore> sessionProvider;

  /**
   * Holds the id of the budget whose categories are listed. It is read only when a view model is
   * built.
   */
  private final Provider<Integer> budgetIdProvider;

  public CategoriesViewModelFactory(Provider<CategoryInteractor> repository,
      Provider<SettingsStore> sessionProvider, Provider<Integer> budgetIdProvider)  
  {
    this.repository = repository;
    this.sessionProvider = sessionProvider;
    this.budgetIdProvider = budgetIdProvider;
  }

  @Override
  public CategoriesViewModel get()  
  {
    return createViewModel(repository, sessionProvider, budgetIdProvider);
  }


  public static CategoriesViewModel createViewModel(Provider<CategoryInteractor> repository,
      Provider<SettingsStore> sessionProvider, Provider<Integer> budgetIdProvider) {  
    // The boxed budget id is unboxed with intValue, so an id provider that returns null throws a
    // NullPointerException here. Arguments are passed in the order interactor, settings store, id.
    return new CategoriesViewModel(repository.get(), sessionProvider.get(), budgetIdProvider.get().intValue());
  }


  public static CategoriesViewModelFactory create(Provider<CategoryInteractor> repository,
      Provider<SettingsStore> sessionProvider, Provider<Integer> budgetIdProvider)  
  {
    return new CategoriesViewModelFactory(repository, sessionProvider, budgetIdProvider);
  }


  public CategoriesViewModel getViewModel()  
  {
    return createViewModel(repository, sessionProvider, budgetIdProvider);
  }
}
