/*
 * Obtains a Facebook CallbackManager from a RegModule and throws NullPointerException if the
 * module returns null. providesFacebook and get() both funnel into provideFacebook, which the
 * registration component calls directly.
 */
package com.ixdafen.register.di;

import static dagger.internal.Preconditions.checkNotNull;

import com.facebook.CallbackManager;

import dagger.internal.Factory;

public final class RegFacebookFactory implements Factory<CallbackManager> {
  private RegModule viewModelModule;

  public static CallbackManager providesFacebook(RegModule instance) {
    return provideFacebook(instance);
  }

  public static CallbackManager provideFacebook(RegModule instance) {
    return checkNotNull(instance.provideCallbackManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public CallbackManager get() {
    return providesFacebook(viewModelModule);
  }
}
