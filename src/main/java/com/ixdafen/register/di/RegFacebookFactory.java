package com.ixdafen.register.di;

import static dagger.internal.Preconditions.checkNotNull;

import com.facebook.e;

import dagger.internal.Factory;

/**
 * providesFacebook only delegates, so both static methods return the same result.
 */
public final class RegFacebookFactory implements Factory<e> {
  private RegModule viewModelModule;

  public static e providesFacebook(RegModule instance) {
    return provideFacebook(instance);
  }

  public static e provideFacebook(RegModule instance) {
    // A null callback manager from the module throws NullPointerException.
    return checkNotNull(instance.provideCallbackManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public e get() {
    return providesFacebook(viewModelModule);
  }
}
