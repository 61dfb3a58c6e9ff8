/*
 * Puts an already built ProDetailsViewModel straight into the activity's proViewModel field.
 */
package com.ixdafen.pro.details;

public final class ProDetailsActivityMembersInjector {
    public static void injectViewModel(ProDetailsActivity proDetailsActivity, ProDetailsViewModel proDetailsViewModel) {
        proDetailsActivity.proViewModel = proDetailsViewModel;
    }
}
