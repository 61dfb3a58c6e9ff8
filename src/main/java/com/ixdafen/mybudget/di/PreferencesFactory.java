/*
 * get() resolves the Context provider and returns AppModule's settings store for that Context
 * without a null check. Its result type matches the SettingsStore provider that
 * AppSettingsRepositoryFactory consumes.
 */
package com.ixdafen.mybudget.di;

import android.content.Context;
import com.ixdafen.mybudget.prefs.SettingsStore;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds the settings store from AppModule; the module method is @Nullable, so no null check.
 */
public final class PreferencesFactory implements Factory<SettingsStore> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public PreferencesFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SettingsStore get() {
    return provideSettings(module, contextProvider.get());
  }

  public static SettingsStore provideSettings(AppModule instance, Context context) {
    // A null result reaches the caller unchanged; if this factory is that provider, the null
    // arrives in provideFileManager as prefs.
    return instance.provideSettings(context);
  }

  public static PreferencesFactory create(AppModule module, Provider<Context> contextProvider) {
    return new PreferencesFactory(module, contextProvider);
  }
}
