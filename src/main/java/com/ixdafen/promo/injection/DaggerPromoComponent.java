/*
 * Builds the object graph for the promo screen and injects its view model into a PromoActivity.
 * The builder collects a required activity and dependencies object, creates the view-model module
 * itself, and hands all three to the component's constructor. Each call to inject builds a fresh
 * chain: a PromoInteractor from the users repository, then a PromoViewModelFactory2 that wraps it
 * with a new ProgressTracker, then the view model from the module. That view model is finally
 * assigned to the activity.
 */
package com.ixdafen.promo.injection;

import static dagger.internal.Preconditions.checkNotNull;

import android.support.v7.app.AppCompatActivity;

import com.ixdafen.core.progress.ProgressTracker;
import com.ixdafen.promo.PromoActivity;
import com.ixdafen.promo.PromoActivityInjector;
import com.ixdafen.promo.PromoInteractor;
import com.ixdafen.promo.PromoViewModel;

public final class DaggerPromoComponent implements PromoComponent {
  private PromoViewModelProvider viewModelModule;

  private AppCompatActivity activity;

  private PromoDependencies dependencies;

  private DaggerPromoComponent(Builder builder) {
    initialize(builder);
  }

  public static PromoComponent.Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    this.viewModelModule = builder.viewModelModule;
    this.activity = builder.activity;
    this.dependencies = builder.dependencies;
  }

  private PromoActivity injectActivity(PromoActivity instance) {
    PromoActivityInjector.injectViewModel(instance, createViewModel());
    return instance;
  }

  private PromoInteractor createRouter() {
    // A null users repository from the dependencies raises NullPointerException here, so a
    // misconfigured dependency shows up at injection time rather than later.
    return new PromoInteractor(
        checkNotNull(dependencies.usersRepository(), "Cannot return null from a non-@Nullable component method"));
  }

  private PromoViewModelFactory2 createRepository() {
    return new PromoViewModelFactory2(createRouter(), new ProgressTracker());
  }

  private PromoViewModel createViewModel() {
    return PromoViewModelFactory.provideViewModel(
        viewModelModule, activity, createRepository());
  }

  @Override
  public void inject(PromoActivity activity) {
    injectActivity(activity);
  }

  /**
   * No setter fills viewModelModule, so build always creates a new PromoViewModelProvider. Each
   * setter rejects null immediately instead of waiting for build.
   */
  private static final class Builder implements PromoComponent.Builder {
    private PromoViewModelProvider viewModelModule;

    private AppCompatActivity activity;

    private PromoDependencies dependencies;

    @Override
    public Builder setActivity(AppCompatActivity activity) {
      this.activity = checkNotNull(activity);
      return this;
    }

    @Override
    public Builder setDependencies(PromoDependencies promoDeps) {
      this.dependencies = checkNotNull(promoDeps);
      return this;
    }

    @Override
    public PromoComponent build() {
      // The module is created here when it was not supplied
      if (viewModelModule == null) {
        this.viewModelModule = new PromoViewModelProvider();
      }
      // Dependencies and activity have no default, so calling build before both setters throws
      // IllegalStateException naming the missing type.
      if (dependencies == null) {
        throw new IllegalStateException(PromoDependencies.class.getCanonicalName() + " must be set");
      }
      if (activity == null) {
        throw new IllegalStateException(AppCompatActivity.class.getCanonicalName() + " must be set");
      }
      return new DaggerPromoComponent(this);
    }
  }
}
