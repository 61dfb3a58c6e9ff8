/*
 * An RxJava error consumer that does nothing with any Throwable it receives.
 */
package com.ixdafen.mybudget.feature.operation.activity

import io.reactivex.functions.Consumer

internal object ErrorIgnorer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        // Errors are deliberately ignored.
    }
}
