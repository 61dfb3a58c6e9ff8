/*
 * Each get() resolves the Context provider and passes that Context, with the module, to the static
 * provideDatabaseHelper. That method calls AppModule and throws NullPointerException on a null
 * result. create builds the same factory as the constructor.
 */
package com.ixdafen.mybudget.di;

import android.content.Context;
import com.ixdafen.data.db.DatabaseHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Obtains the DatabaseHelper from AppModule for the Context the provider gives.
 */
public final class DatabaseHelperFactory implements Factory<DatabaseHelper> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public DatabaseHelperFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DatabaseHelper get() {
    // Whether one helper or a new one comes back each time depends on AppModule and the provider;
    // this class adds no caching.
    return provideDatabaseHelper(module, contextProvider.get());
  }

  public static DatabaseHelper provideDatabaseHelper(AppModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.provideDatabaseHelper(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static DatabaseHelperFactory create(AppModule module, Provider<Context> contextProvider) {
    return new DatabaseHelperFactory(module, contextProvider);
  }
}
