/*
 * Assigns a supplied view model straight into the activity's promoViewModel field.
 */
package com.ixdafen.promo;

public final class PromoActivityInjector {
    public static void injectViewModel(PromoActivity instance, PromoViewModel promoViewModel) {
        instance.promoViewModel = promoViewModel;
    }
}
