package com.ixdafen.register

import android.content.Context

/**
 * Screen transitions out of registration. Each call uses the context it is given.
 */
interface RegisterRouter {
    fun openMain(context: Context)
    fun openConfirm(context: Context)
    fun openRecovery(context: Context)
}
