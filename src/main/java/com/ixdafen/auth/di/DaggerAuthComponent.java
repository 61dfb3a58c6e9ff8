/*
 * Builds the auth dependency graph by hand and uses it to fill an AuthActivity's view model. The
 * Builder collects an activity and an AuthDependencies object, creates a default
 * AuthViewModelProvider when none is given, and refuses to build without the other two. Each
 * inject call then assembles a fresh AuthInteractor, parameter object, ProgressTracker and view
 * model from the stored pieces. It passes that view model to AuthActivityInjector.
 */
package com.ixdafen.auth.di;

import android.support.v7.app.AppCompatActivity;

import com.ixdafen.auth.AuthActivity;
import com.ixdafen.auth.AuthActivityInjector;
import com.ixdafen.auth.AuthInteractor;
import com.ixdafen.auth.AuthViewModel;
import com.ixdafen.core.progress.ProgressTracker;

import dagger.internal.Preconditions;

public final class DaggerAuthComponent implements AuthComponent {
    /**
     * Module asked for the view model; the builder puts a new AuthViewModelProvider here when none
     * was supplied.
     */
    private AuthViewModelProvider authModule;
    private AppCompatActivity activity;
    /**
     * Source of the users repository, router and analytics tracker; it is required, and it is
     * queried again on every injection.
     */
    private AuthDependencies appModule;

    private DaggerAuthComponent(Builder builder) {
        initialize(builder);
    }

    public static AuthComponent.Builder builder() {
        return new Builder();
    }

    /**
     * Copies the three builder fields once, so later calls on the same builder do not change this
     * component.
     */
    private void initialize(final Builder builder) {
        this.authModule = builder.module;
        this.activity = builder.activity;
        this.appModule = builder.appModule;
    }

    @Override public void inject(AuthActivity activity) {
        injectAuthActivity(activity);
    }

    private AuthActivity injectAuthActivity(AuthActivity instance) {
        // Builds the whole chain first (interactor, parameters, view model) and only then assigns
        // it, so a null from the dependencies leaves the activity untouched.
        AuthActivityInjector.injectViewModel(instance, provideAuthViewModel());
        return instance;
    }

    private AuthInteractor buildAuthComponentModule() {
        // A null users repository from the dependencies throws here, before any view model is
        // made.
        return new AuthInteractor(Preconditions.checkNotNull(appModule.usersRepository(), "Cannot return null from a non-@Nullable component method"));
    }

    private AuthViewModelFactory2 createViewModelParams() {
        // Argument order must match the AuthViewModelFactory2 constructor: interactor, router,
        // progress tracker, analytics tracker. The ProgressTracker is new on each call, so two
        // injections never share one.
        return new AuthViewModelFactory2(buildAuthComponentModule(), Preconditions.checkNotNull(appModule.router(), "Cannot return null from a non-@Nullable component method"), new ProgressTracker(), Preconditions.checkNotNull(appModule.analyticsTracker(), "Cannot return null from a non-@Nullable component method"));
    }

    private AuthViewModel provideAuthViewModel() {
        // Goes through the static helper so the same null check on the module's result guards this
        // path too.
        return AuthViewModelFactory.provideAuthViewModel(authModule, this.activity, createViewModelParams());
    }

    private static final class Builder implements AuthComponent.Builder {
        private AuthViewModelProvider module;
        private AuthDependencies appModule;
        private AppCompatActivity activity;

        @Override public AuthComponent.Builder activity(AppCompatActivity activity) {
            return setActivity(activity);
        }

        @Override public AuthComponent.Builder dependencies(AuthDependencies module) {
            return setModule(module);
        }

        @Override public AuthComponent build() {
            // The view-model module is optional and falls back to a default. The dependencies and
            // the activity are checked in that order, and the first missing one throws
            // IllegalStateException naming its type.
            if(module == null) {
                this.module = new AuthViewModelProvider();
            }
            if(appModule == null) {
                throw new IllegalStateException(AuthDependencies.class.getCanonicalName() + " must be set");
            }
            if(activity == null) {
                throw new IllegalStateException(AppCompatActivity.class.getCanonicalName() + " must be set");
            }
            return new DaggerAuthComponent(this);
        }

        public Builder setActivity(AppCompatActivity activity) {
            // checkNotNull throws at once on null, so a null activity fails at this setter rather
            // than at build.
            this.activity = Preconditions.checkNotNull(activity);
            return this;
        }

        public Builder setModule(AuthDependencies module) {
            // Stores into appModule, the dependencies slot, not into module, despite the method
            // name; null throws immediately.
            this.appModule = Preconditions.checkNotNull(module);
            return this;
        }
    }
}
