/*
 * Each get() resolves the SettingsStore provider and passes the store, with the module, to the
 * static provideFileManager. That method returns AppModule's result as it is. create mirrors the
 * constructor.
 */
package com.ixdafen.mybudget.di;

import com.ixdafen.mybudget.prefs.FileProvider2;
import com.ixdafen.mybudget.prefs.SettingsStore;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds the report file writer from AppModule; the module method is @Nullable, so no null check.
 */
public final class AppSettingsRepositoryFactory implements Factory<FileProvider2> {
  private final AppModule module;

  private final Provider<SettingsStore> prefsProvider;

  public AppSettingsRepositoryFactory(AppModule module, Provider<SettingsStore> prefsProvider) {
    this.module = module;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public FileProvider2 get() {
    return provideFileManager(module, prefsProvider.get());
  }

  public static FileProvider2 provideFileManager(AppModule instance, SettingsStore prefs) {
    // Unlike the checked factories in this package, a null result passes straight through to
    // whoever asked for the FileProvider2.
    return instance.provideFileManager(prefs);
  }

  public static AppSettingsRepositoryFactory create(AppModule module, Provider<SettingsStore> prefsProvider) {
    return new AppSettingsRepositoryFactory(module, prefsProvider);
  }
}
