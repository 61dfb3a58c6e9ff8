/*
 * get() resolves the Context provider, and the static getVersionCode asks AppModule for the
 * version code of that Context.
 */
package com.ixdafen.mybudget.di;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Reads the app version code through AppModule for the Context the provider gives.
 */
public final class AppVersionCodeFactory implements Factory<Integer> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppVersionCodeFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Integer get() {
    // The int result is autoboxed to satisfy Factory<Integer>, so the value is never null and
    // needs no null check.
    return getVersionCode(module, contextProvider.get());
  }

  public static int getVersionCode(AppModule instance, Context context) {
    // The lookup runs on every get(), with whatever Context the provider returns at that moment.
    return instance.getVersionCode(context);
  }

  public static AppVersionCodeFactory create(AppModule module, Provider<Context> contextProvider) {
    return new AppVersionCodeFactory(module, contextProvider);
  }
}
