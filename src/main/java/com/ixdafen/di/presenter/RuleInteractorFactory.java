/*
 * Builds a new RuleInteractor on every get() from a RulesRepository and a CategoryRepository, each
 * fetched from its provider at that moment. It calls the RuleInteractor constructor directly and
 * has no null check, so a null repository from a provider is passed straight in.
 */
package com.ixdafen.di.presenter;

import com.ixdafen.mybudget.prefs.CategoryRepository;
import com.ixdafen.mybudget.prefs.RulesRepository;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class RuleInteractorFactory implements Factory<RuleInteractor> {
  private final Provider<RulesRepository> coreProvider;

  private final Provider<CategoryRepository> storageProvider;

  public RuleInteractorFactory(
      Provider<RulesRepository> coreProvider, Provider<CategoryRepository> storageProvider) {
    this.coreProvider = coreProvider;
    this.storageProvider = storageProvider;
  }

  @Override
  public RuleInteractor get() {
    return providePresenter(coreProvider, storageProvider);
  }

  public static RuleInteractor providePresenter(
      Provider<RulesRepository> coreProvider, Provider<CategoryRepository> storageProvider) {
    // Java evaluates the arguments left to right, so the rules repository is resolved before the
    // category repository, in constructor order.
    return new RuleInteractor(coreProvider.get(), storageProvider.get());
  }

  public static RuleInteractorFactory create(
      Provider<RulesRepository> coreProvider, Provider<CategoryRepository> storageProvider) {
    // Stores the providers without calling them.
    return new RuleInteractorFactory(coreProvider, storageProvider);
  }
}
