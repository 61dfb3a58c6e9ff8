/*
 * Rx error consumer that only prints the throwable's stack trace.
 */
package com.ixdafen.mybudget.feature.checks

import io.reactivex.functions.Consumer

object ChecksErrorHandler : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        throwable.printStackTrace()
    }
}
