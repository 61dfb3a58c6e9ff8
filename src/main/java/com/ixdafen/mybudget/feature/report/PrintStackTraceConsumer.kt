/*
 * Rx error handler that prints the stack trace of any Throwable it gets.
 */
package com.ixdafen.mybudget.feature.report

import io.reactivex.functions.Consumer

object PrintStackTraceConsumer : Consumer<Throwable> {
  override fun accept(t: Throwable) {
    t.printStackTrace()
  }
}
