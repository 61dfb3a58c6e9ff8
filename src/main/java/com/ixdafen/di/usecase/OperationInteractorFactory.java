/*
 * Builds a new OperationInteractor on every get() from eight repositories and a FileProvider2,
 * each drawn from its own provider. get() forwards all eight providers to provideUseCase, which
 * resolves them and calls the constructor directly with no null check. The factory keeps no
 * interactor, so whether two interactors share a repository instance depends only on how each
 * provider behaves.
 */
package com.ixdafen.di.usecase;

import com.ixdafen.mybudget.prefs.AccountRepository;
import com.ixdafen.mybudget.prefs.CategoryRepository;
import com.ixdafen.mybudget.prefs.DeviceRepository;
import com.ixdafen.mybudget.prefs.EventRepository;
import com.ixdafen.mybudget.prefs.FileProvider2;
import com.ixdafen.mybudget.prefs.OperationRepository;
import com.ixdafen.mybudget.prefs.ProfileRepository;
import com.ixdafen.mybudget.prefs.UserRepository;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class OperationInteractorFactory implements Factory<OperationInteractor> {
  private final Provider<OperationRepository> coreProvider;

  private final Provider<CategoryRepository> storageProvider;

  private final Provider<AccountRepository> prefsProvider;

  private final Provider<ProfileRepository> dispatcherProvider;

  private final Provider<DeviceRepository> repositoryProvider;

  private final Provider<EventRepository> dataProvider;

  private final Provider<UserRepository> mapperProvider;

  private final Provider<FileProvider2> apiProvider;

  /**
   * Only stores the eight providers. None is called here, so constructing the factory creates no
   * repository.
   */
  public OperationInteractorFactory(
      Provider<OperationRepository> coreProvider,
      Provider<CategoryRepository> storageProvider,
      Provider<AccountRepository> prefsProvider,
      Provider<ProfileRepository> dispatcherProvider,
      Provider<DeviceRepository> repositoryProvider,
      Provider<EventRepository> dataProvider,
      Provider<UserRepository> mapperProvider,
      Provider<FileProvider2> apiProvider) {
    this.coreProvider = coreProvider;
    this.storageProvider = storageProvider;
    this.prefsProvider = prefsProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.repositoryProvider = repositoryProvider;
    this.dataProvider = dataProvider;
    this.mapperProvider = mapperProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public OperationInteractor get() {
    return provideUseCase(
        coreProvider,
        storageProvider,
        prefsProvider,
        dispatcherProvider,
        repositoryProvider,
        dataProvider,
        mapperProvider,
        apiProvider);
  }

  /**
   * Each call resolves all eight providers exactly once. An exception from any of them aborts the
   * build, and providers later in the argument list are then never called.
   */
  public static OperationInteractor provideUseCase(
      Provider<OperationRepository> coreProvider,
      Provider<CategoryRepository> storageProvider,
      Provider<AccountRepository> prefsProvider,
      Provider<ProfileRepository> dispatcherProvider,
      Provider<DeviceRepository> repositoryProvider,
      Provider<EventRepository> dataProvider,
      Provider<UserRepository> mapperProvider,
      Provider<FileProvider2> apiProvider) {
    // Arguments are evaluated and matched purely by position, from coreProvider through
    // apiProvider. Any change to the OperationInteractor constructor's parameter order must be
    // followed here.
    return new OperationInteractor(
        coreProvider.get(),
        storageProvider.get(),
        prefsProvider.get(),
        dispatcherProvider.get(),
        repositoryProvider.get(),
        dataProvider.get(),
        mapperProvider.get(),
        apiProvider.get());
  }

  /**
   * Same effect as the constructor, with the providers taken in the same eight-argument order.
   */
  public static OperationInteractorFactory create(
      Provider<OperationRepository> coreProvider,
      Provider<CategoryRepository> storageProvider,
      Provider<AccountRepository> prefsProvider,
      Provider<ProfileRepository> dispatcherProvider,
      Provider<DeviceRepository> repositoryProvider,
      Provider<EventRepository> dataProvider,
      Provider<UserRepository> mapperProvider,
      Provider<FileProvider2> apiProvider) {
    return new OperationInteractorFactory(
        coreProvider,
        storageProvider,
        prefsProvider,
        dispatcherProvider,
        repositoryProvider,
        dataProvider,
        mapperProvider,
        apiProvider);
  }
}
