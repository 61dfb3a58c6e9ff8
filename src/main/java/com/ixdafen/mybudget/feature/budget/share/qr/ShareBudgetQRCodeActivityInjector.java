/*
 * Puts a view model factory into the QR code share activity's field, for use when the activity
 * obtains its view model.
 */
package com.ixdafen.mybudget.feature.budget.share.qr;

import android.arch.lifecycle.ViewModelProvider;

public final class ShareBudgetQRCodeActivityInjector {
  public static void injectViewModelFactory(ShareBudgetQRCodeActivity target,
      ViewModelProvider.Factory viewModelFactory) {
    target.viewModelFactory = viewModelFactory;
  }
}
