/*
 * Dagger factory that makes a new AboutViewModel on each call to get, getViewModel or the static
 * createViewModel. Each view model gets its ProInteractor from the provider at that moment, so
 * instances share an interactor only if the provider returns the same one.
 */
package com.ixdafen.mybudget.feature.about;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * A creator is used for instantiating {@link AboutViewModel}.
 */
public final class AboutViewModelFactory implements Factory<AboutViewModel> {

  private final Provider<ProInteractor> provider;

  public AboutViewModelFactory(Provider<ProInteractor> provider)  
  {
    this.provider = provider;
  }


  @Override
  public AboutViewModel get()  
  {
    return createViewModel(provider);
  }


  public static AboutViewModel createViewModel(Provider<ProInteractor> provider) {  
    return new AboutViewModel(provider.get());
  }


  public static AboutViewModelFactory create(Provider<ProInteractor> provider)  
  {
    return new AboutViewModelFactory(provider);
  }


  public AboutViewModel getViewModel()  
  {
    return createViewModel(provider);
  }
}
