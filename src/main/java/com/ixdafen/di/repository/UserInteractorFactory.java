/*
 * Creates a fresh UserInteractor on each get() from a UserRepository and an OperationRepository
 * taken from their providers. There is no null check or caching, so whatever the providers return
 * goes straight into the constructor.
 */
package com.ixdafen.di.repository;

import com.ixdafen.mybudget.prefs.OperationRepository;
import com.ixdafen.mybudget.prefs.UserRepository;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class UserInteractorFactory implements Factory<UserInteractor> {
  private final Provider<UserRepository> storageProvider;

  private final Provider<OperationRepository> coreProvider;

  public UserInteractorFactory(
      Provider<UserRepository> storageProvider, Provider<OperationRepository> coreProvider) {
    this.storageProvider = storageProvider;
    this.coreProvider = coreProvider;
  }

  @Override
  public UserInteractor get() {
    return provideRepository(storageProvider, coreProvider);
  }

  public static UserInteractor provideRepository(
      Provider<UserRepository> storageProvider, Provider<OperationRepository> coreProvider) {
    // The user repository is resolved first and the operation repository second, and they are
    // passed by position in that order.
    return new UserInteractor(storageProvider.get(), coreProvider.get());
  }

  public static UserInteractorFactory create(
      Provider<UserRepository> storageProvider, Provider<OperationRepository> coreProvider) {
    // Stores both providers, and no repository is created until get().
    return new UserInteractorFactory(storageProvider, coreProvider);
  }
}
