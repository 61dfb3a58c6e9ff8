/*
 * Builds the object graph for the check-scan screen and injects its CheckScanViewModel into a
 * CheckScanActivity. Besides an activity and dependencies, the builder also requires an integer
 * scan code, which the component keeps and passes into every CheckScanRepository it makes. Each
 * inject call builds a CheckScanInteractor from the checks repository. It combines that with the
 * check-scan router and the scan code into a repository, and has the CheckScanModule create the
 * view model from the activity and that repository.
 */
package com.ixdafen.scanner.injection;

import static dagger.internal.Preconditions.checkNotNull;

import android.support.v7.app.AppCompatActivity;

import com.ixdafen.scanner.CheckScanActivity;
import com.ixdafen.scanner.CheckScanActivityInjector;
import com.ixdafen.scanner.CheckScanInteractor;
import com.ixdafen.scanner.CheckScanViewModel;

public final class DaggerCheckScanComponent implements CheckScanComponent {
  private CheckScanModule checkScanModule;

  private AppCompatActivity activity;

  private CheckScanDependencies dependencies;

  /**
   * Held boxed so that build can tell an unset code (null) from any int value, including zero.
   */
  private Integer scanCode;

  private DaggerCheckScanComponent(Builder builder) {
    initialize(builder);
  }

  public static CheckScanComponent.Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    this.checkScanModule = builder.checkScanModule;
    this.activity = builder.activity;
    this.dependencies = builder.dependencies;
    this.scanCode = builder.scanCode;

  }

  private CheckScanActivity injectActivity(CheckScanActivity instance) {
    CheckScanActivityInjector.injectViewModel(instance, createViewModel());
    return instance;
  }

  private CheckScanInteractor createRouter() {
    return new CheckScanInteractor(
        checkNotNull(dependencies.checksRepository(), "Cannot return null from a non-@Nullable component method"));
  }

  private CheckScanRepository createRepository() {
    // Getters are null-checked in argument order, so a null checks repository fails before the
    // router is fetched.
    return new CheckScanRepository(
        createRouter(), 
        checkNotNull(dependencies.checkScanRouter(), "Cannot return null from a non-@Nullable component method"), 
        this.scanCode);
  }

  private CheckScanViewModel createViewModel() {
    return CheckScanViewModelFactory.provideViewModel(
        checkScanModule, activity, createRepository());
  }

  @Override
  public void inject(CheckScanActivity activity) {
    injectActivity(activity);
  }

  private static final class Builder implements CheckScanComponent.Builder {
    private CheckScanModule checkScanModule;
    private CheckScanDependencies dependencies;
    private AppCompatActivity activity;
    private Integer scanCode;

    @Override
    public Builder setScanCode(int scanCode) {
      this.scanCode = checkNotNull(scanCode);
      return this;
    }

    @Override
    public Builder setActivity(AppCompatActivity activity) {
      this.activity = checkNotNull(activity);
      return this;
    }

    @Override
    public Builder setDependencies(CheckScanDependencies dependencies) {
      this.dependencies = checkNotNull(dependencies);
      return this;
    }

    @Override
    public CheckScanComponent build() {
      // The module is created here when it was not supplied
      if (checkScanModule == null) {
        this.checkScanModule = new CheckScanModule();
      }
      if (dependencies == null) {
        throw new IllegalStateException(CheckScanDependencies.class.getCanonicalName() + " must be set");
      }
      if (activity == null) {
        throw new IllegalStateException(AppCompatActivity.class.getCanonicalName() + " must be set");
      }
      // Checked last, so when several values are missing the exception names the dependencies
      // first, then the activity, then the scan code.
      if (scanCode == null) {
        throw new IllegalStateException(Integer.class.getCanonicalName() + " must be set");
      }
      return new DaggerCheckScanComponent(this);
    }
  }
}
