/*
 * Dagger factory that builds a new ProInteractor from the user repository on each call to get,
 * getUseCase or the static createUseCase. The static create method only wraps a provider in a new
 * factory.
 */
package com.ixdafen.mybudget.feature.about;

import com.ixdafen.mybudget.prefs.UserRepository;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * A creator of generic UseCase of type {@link ProInteractor}.
 */
public final class AboutUseCaseFactory implements Factory<ProInteractor> {
  private final Provider<UserRepository> provider;

  public AboutUseCaseFactory(Provider<UserRepository> provider) {  
    this.provider = provider;
  }

  @Override
  public ProInteractor get() {  
    return createUseCase(provider);
  }

  public static ProInteractor createUseCase(Provider<UserRepository> provider) {  
    // The repository is fetched from the provider on every build, so whether instances are shared
    // depends on how that provider is scoped.
    return new ProInteractor(provider.get());
  }

  public static AboutUseCaseFactory create(Provider<UserRepository> provider) {  
    return new AboutUseCaseFactory(provider);
  }

  public ProInteractor getUseCase() {  
    return createUseCase(provider);
  }
}
