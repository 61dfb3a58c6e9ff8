package com.ixdafen.register.di;

import static dagger.internal.Preconditions.checkNotNull;

import com.twitter.sdk.android.core.identity.h;

import dagger.internal.Factory;

/**
 * providesTwitter only delegates, so both static methods return the same result.
 */
public final class RegTwitterFactory implements Factory<h> {
  private RegModule viewModelModule;

  public static h providesTwitter(RegModule instance) {
    return provideTwitter(instance);
  }

  public static h provideTwitter(RegModule instance) {
    // A null auth client from the module throws NullPointerException.
    return checkNotNull(instance.provideTwitterAuthClient(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public h get() {
    return providesTwitter(viewModelModule);
  }
}
