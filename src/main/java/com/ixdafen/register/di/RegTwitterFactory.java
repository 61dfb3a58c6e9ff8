/*
 * Obtains a Twitter TwitterAuthClient from a RegModule and throws NullPointerException if the
 * module returns null. providesTwitter and get() both funnel into provideTwitter, which the
 * registration component calls directly while building the view model's dependencies.
 */
package com.ixdafen.register.di;

import static dagger.internal.Preconditions.checkNotNull;

import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import dagger.internal.Factory;

public final class RegTwitterFactory implements Factory<TwitterAuthClient> {
  private RegModule viewModelModule;

  public static TwitterAuthClient providesTwitter(RegModule instance) {
    return provideTwitter(instance);
  }

  public static TwitterAuthClient provideTwitter(RegModule instance) {
    return checkNotNull(instance.provideTwitterAuthClient(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public TwitterAuthClient get() {
    return providesTwitter(viewModelModule);
  }
}
