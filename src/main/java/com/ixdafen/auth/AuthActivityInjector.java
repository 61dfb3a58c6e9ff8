/*
 * Lets the auth component set an AuthActivity's view model field directly after the activity
 * exists.
 */
package com.ixdafen.auth;

@SuppressWarnings({"WeakerAccess", "unused"})
public final class AuthActivityInjector {
    public static void injectViewModel (AuthActivity authActivity, AuthViewModel viewModel) {
        authActivity.authViewModel = viewModel;
    }
}
