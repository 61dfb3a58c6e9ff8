/*
 * Assigns a supplied view model straight into the activity's regViewModel field.
 */
package com.ixdafen.register;

public final class RegActivityInjector {
    public static void injectViewModel(RegActivity instance, RegViewModel viewModel) {
        instance.regViewModel = viewModel;
    }
}
