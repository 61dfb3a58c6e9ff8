/*
 * Builds the object graph for the registration screen and injects its RegViewModel into a
 * RegActivity. The builder requires an activity and a RegDependencies, creates a RegModule itself,
 * and passes all three to the component. On each inject call a RegisterInteractor is made from the
 * users repository. It is combined into a RegViewModelFactory2 with the register router, a new
 * ProgressTracker, a Facebook CallbackManager and a Twitter auth client taken from the module, and
 * the analytics tracker. The module then produces the view model from the activity and that
 * object.
 */
package com.ixdafen.register.di;

import static dagger.internal.Preconditions.checkNotNull;

import android.support.v7.app.AppCompatActivity;

import com.ixdafen.core.progress.ProgressTracker;
import com.ixdafen.register.RegActivity;
import com.ixdafen.register.RegActivityInjector;
import com.ixdafen.register.RegViewModel;
import com.ixdafen.register.RegisterInteractor;

public final class DaggerRegComponent implements RegComponent {
  private RegModule viewModelModule;

  private AppCompatActivity activity;

  private RegDependencies dependencies;

  private DaggerRegComponent(Builder builder) {
    initialize(builder);
  }

  public static RegComponent.Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    this.viewModelModule = builder.viewModelModule;
    this.activity = builder.activity;
    this.dependencies = builder.dependencies;
  }

  private RegActivity injectActivity(RegActivity instance) {
    RegActivityInjector.injectViewModel(instance, createViewModel());
    return instance;
  }

  private RegisterInteractor createRouter() {
    return new RegisterInteractor(
        checkNotNull(dependencies.usersRepository(), "Cannot return null from a non-@Nullable component method"));
  }

  private RegViewModelFactory2 createRepository() {
    // Arguments are evaluated left to right, so a null users repository fails before the router or
    // analytics tracker is requested. Each of the three dependency getters is null-checked and
    // throws NullPointerException on null.
    return new RegViewModelFactory2(
        createRouter(), 
        checkNotNull(dependencies.registerRouter(), "Cannot return null from a non-@Nullable component method"), 
        new ProgressTracker(),
        RegFacebookFactory.provideFacebook(viewModelModule), 
        RegTwitterFactory.provideTwitter(viewModelModule),
        checkNotNull(dependencies.analyticsTracker(), "Cannot return null from a non-@Nullable component method")
              );
  }

  private RegViewModel createViewModel() {
    return RegViewModelFactory.provideViewModel(
        viewModelModule, activity, createRepository());
  }

  @Override
  public void inject(RegActivity activity) {
    injectActivity(activity);
  }

  /**
   * No setter fills viewModelModule, so build always creates a fresh RegModule. The Facebook and
   * Twitter objects and the view model all come from that one module instance.
   */
  private static final class Builder implements RegComponent.Builder {
    private RegModule viewModelModule;

    private RegDependencies dependencies;

    private AppCompatActivity activity;

    @Override
    public Builder dependencies(RegDependencies dependencies) {
      this.dependencies = checkNotNull(dependencies);
      return this;
    }

    @Override
    public Builder activity(AppCompatActivity activity) {
      this.activity = checkNotNull(activity);
      return this;
    }

    @Override
    public RegComponent build() {
      // The module is created here when it was not supplied
      if (viewModelModule == null) {
        this.viewModelModule = new RegModule();
      }
      // A missing dependencies object or activity throws IllegalStateException naming the unset
      // type; dependencies are checked first.
      if (dependencies == null) {
        throw new IllegalStateException(RegDependencies.class.getCanonicalName() + " must be set");
      }
      if (activity == null) {
        throw new IllegalStateException(AppCompatActivity.class.getCanonicalName() + " must be set");
      }
      return new DaggerRegComponent(this);
    }
  }
}
