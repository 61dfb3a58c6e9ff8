/*
 * Assigns a supplied view model straight into the activity's checkScanViewModel field.
 */
package com.ixdafen.scanner;

public final class CheckScanActivityInjector {
    public static void injectViewModel(CheckScanActivity instance, CheckScanViewModel checkScanViewModel) {
        instance.checkScanViewModel = checkScanViewModel;
    }
}
