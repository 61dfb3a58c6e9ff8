/*
 * Wires the pro details screen: a Builder collects an activity and an outer dependencies object,
 * and build creates the component. Each inject call assembles a fresh object graph. First comes a
 * PaymentInteractor over the users repository. Next, a ProDetailsViewModelFactory2 combines it
 * with the preferences, the analytics tracker and a new ProgressTracker. Finally, the module
 * supplies a view model for the bound activity, which is written into the activity passed to
 * inject. Every value taken from the dependencies object is null-checked.
 */
package com.ixdafen.pro.details.component;

import com.ixdafen.core.progress.ProgressTracker;
import com.ixdafen.pro.details.PaymentInteractor;
import com.ixdafen.pro.details.ProDetailsActivity;
import com.ixdafen.pro.details.ProDetailsActivityMembersInjector;
import com.ixdafen.pro.details.ProDetailsViewModel;

import dagger.internal.Preconditions;

public final class DaggerProDetailsComponent implements ProDetailsComponent {
    private ProDetailsViewModelProvider module;
    private android.support.v7.app.AppCompatActivity activity;
    private ProDetailsDependencies appComponent;

    private DaggerProDetailsComponent(Builder builder) {
        initialize(builder);
    }

    public static ProDetailsComponent.Builder builder() {
        return new Builder();
    }

    private void initialize(Builder builder) {
        this.module = builder.module;
        this.activity = builder.activity;
        this.appComponent = builder.appComponent;
    }

    private ProDetailsActivity injectActivity(ProDetailsActivity proDetailsActivity) {
        ProDetailsActivityMembersInjector.injectViewModel(proDetailsActivity, provideViewModel());
        return proDetailsActivity;
    }

    private PaymentInteractor providePresenter() {
        // checkNotNull throws NullPointerException with this message if the dependencies object
        // returns a null repository.
        return new PaymentInteractor(Preconditions.checkNotNull(this.appComponent.usersRepository(), "Cannot return null from a non-@Nullable component method"));
    }

    private ProDetailsViewModelFactory2 createViewModelFactory() {
        // The preferences and the analytics tracker get the same null check, while the
        // ProgressTracker is created here, so no two injections share one.
        return new ProDetailsViewModelFactory2(providePresenter(), Preconditions.checkNotNull(this.appComponent.preferences(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(this.appComponent.analyticsTracker(), "Cannot return null from a non-@Nullable component method"), new ProgressTracker());
    }

    private ProDetailsViewModel provideViewModel() {
        // The module receives the activity given to the builder, which need not be the one passed
        // to inject.
        return ProDetailsViewModelFactory.provideViewModel(this.module, this.activity, createViewModelFactory());
    }

    @Override
    public void inject(ProDetailsActivity proDetailsActivity) {
        injectActivity(proDetailsActivity);
    }

    /**
     * Holds the values for one component; module has no setter here, so build always fills it with
     * a new ProDetailsViewModelProvider.
     */
    private static final class Builder implements ProDetailsComponent.Builder {
        private ProDetailsViewModelProvider module;
        private ProDetailsDependencies appComponent;
        private android.support.v7.app.AppCompatActivity activity;

        @Override
        public ProDetailsComponent.Builder setActivity(android.support.v7.app.AppCompatActivity appActivity) {
            return bindActivity(appActivity);
        }

        public Builder bindActivity(android.support.v7.app.AppCompatActivity appActivity) {
            this.activity = Preconditions.checkNotNull(appActivity);
            return this;
        }

        @Override
        public ProDetailsComponent.Builder setDependencies(ProDetailsDependencies proDetailsDependencies) {
            return bindAppComponent(proDetailsDependencies);
        }

        public Builder bindAppComponent(ProDetailsDependencies proDetailsDependencies) {
            this.appComponent = Preconditions.checkNotNull(proDetailsDependencies);
            return this;
        }

        @Override
        public ProDetailsComponent build() {
            if (this.module == null) {
                this.module = new ProDetailsViewModelProvider();
            }
            // Dependencies are checked before the activity, so when both are missing the error
            // names ProDetailsDependencies.
            if (this.appComponent == null) {
                throw new IllegalStateException(ProDetailsDependencies.class.getCanonicalName() + " must be set");
            } else if (this.activity != null) {
                return new DaggerProDetailsComponent(this);
            } else {
                throw new IllegalStateException(android.support.v7.app.AppCompatActivity.class.getCanonicalName() + " must be set");
            }
        }
    }
}
