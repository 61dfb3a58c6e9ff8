/*
 * Relays lifecycle events of an observed owner to a CheckViewModel. On ON_START it calls getCheck,
 * and any other event, as well as the onAny pass, does nothing.
 */
package com.ixdafen.mybudget.feature.check;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class CheckViewModel_LifecycleAdapter implements GeneratedAdapter {
    final CheckViewModel viewModel;

    CheckViewModel_LifecycleAdapter(CheckViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // With a null logger every ON_START runs getCheck; otherwise the call runs only when
            // approveCall returns true.
            if (!hasLogger || logger.approveCall("getCheck", 1)) {
                viewModel.getCheck();
            }
            return;
        }
    }
}
