/*
 * Builds the object graph for the restore screen and injects its RestoreViewModel into a
 * RestoreActivity. The builder requires an activity and a RestoreDependencies and creates the
 * RestoreModule itself; the constructor then copies all three into fields. Each inject call
 * creates a RestoreInteractor from the users repository and wraps it with the restore router and a
 * new ProgressTracker in a RestoreViewModelFactory2. It then asks the module for the view model,
 * so the interactor and tracker are new on every call.
 */
package com.ixdafen.restore.di;

import static dagger.internal.Preconditions.checkNotNull;

import android.support.v7.app.AppCompatActivity;

import com.ixdafen.core.progress.ProgressTracker;
import com.ixdafen.restore.RestoreActivity;
import com.ixdafen.restore.RestoreActivityInjector;
import com.ixdafen.restore.RestoreInteractor;
import com.ixdafen.restore.RestoreViewModel;

public final class DaggerRestoreComponent implements RestoreComponent {
  private RestoreModule viewModelModule;

  private AppCompatActivity activity;

  private RestoreDependencies dependencies;

  private DaggerRestoreComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * Callers must set dependencies and activity on the returned builder before build, or build
   * throws IllegalStateException.
   */
  public static RestoreComponent.RestoreComponentBuilder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    this.viewModelModule = builder.viewModelModule;
    this.activity = builder.activity;
    this.dependencies = builder.dependencies;
  }

  private RestoreActivity injectActivity(RestoreActivity instance) {
    RestoreActivityInjector.injectViewModel(instance, createViewModel());
    return instance;
  }

  private RestoreInteractor createRouter() {
    return new RestoreInteractor(
        checkNotNull(dependencies.usersRepository(), "Cannot return null from a non-@Nullable component method"));
  }

  private RestoreViewModelFactory2 createRepository() {
    // Both dependency getters are null-checked and throw NullPointerException with the given
    // message; the users repository is requested before the router.
    return new RestoreViewModelFactory2(
        createRouter(), 
        checkNotNull(dependencies.restoreRouter(), "Cannot return null from a non-@Nullable component method"), 
        new ProgressTracker());
  }

  private RestoreViewModel createViewModel() {
    return RestoreViewModelFactory.provideViewModel(
        viewModelModule, activity, createRepository());
  }

  @Override
  public void inject(RestoreActivity activity) {
    injectActivity(activity);
  }

  /**
   * No setter fills viewModelModule, so build always creates a new RestoreModule. Both setters
   * reject null immediately rather than at build.
   */
  private static final class Builder implements RestoreComponent.RestoreComponentBuilder {
    private RestoreModule viewModelModule;

    private RestoreDependencies dependencies;

    private AppCompatActivity activity;

    @Override
    public Builder dependencies(RestoreDependencies dependencies) {
      this.dependencies = checkNotNull(dependencies);
      return this;
    }

    @Override
    public Builder activity(AppCompatActivity activity) {
      this.activity = checkNotNull(activity);
      return this;
    }

    @Override
    public RestoreComponent build() {
      // The module is created here when it was not supplied
      if (viewModelModule == null) {
        this.viewModelModule = new RestoreModule();
      }
      if (dependencies == null) {
        throw new IllegalStateException(RestoreDependencies.class.getCanonicalName() + " must be set");
      }
      if (activity == null) {
        throw new IllegalStateException(AppCompatActivity.class.getCanonicalName() + " must be set");
      }
      return new DaggerRestoreComponent(this);
    }
  }
}
