/*
 * Assigns a supplied view model straight into the activity's restoreViewModel field.
 */
package com.ixdafen.restore;

public final class RestoreActivityInjector {
    public static void injectViewModel(RestoreActivity instance, RestoreViewModel restoreViewModel) {
        instance.restoreViewModel = restoreViewModel;
    }
}
