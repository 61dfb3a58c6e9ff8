/*
 * Relays lifecycle events of an observed owner to a CategoriesMainViewModel. On ON_START it calls
 * getCategories, and any other event, as well as the onAny pass, does nothing.
 */
package com.ixdafen.mybudget.feature.categories.main;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class CategoriesMainViewModel_LifecycleAdapter implements GeneratedAdapter {
    final CategoriesMainViewModel viewModel;

    CategoriesMainViewModel_LifecycleAdapter(CategoriesMainViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // With a null logger every ON_START runs getCategories; otherwise the call runs only
            // when approveCall returns true.
            if (!hasLogger || logger.approveCall("getCategories", 1)) {
                viewModel.getCategories();
            }
            return;
        }
    }
}
