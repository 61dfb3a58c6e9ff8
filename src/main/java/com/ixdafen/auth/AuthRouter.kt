package com.ixdafen.auth

import android.content.Context

/**
 * Screen navigation for the auth flows, each call starting from the given origin context.
 */
interface AuthRouter {

    fun navigateToAuth(origin: Context)

    fun navigateToAuthWithResult(origin: Context, verification: Boolean, requestCode: Int)

    fun navigateToMain(origin: Context)
}
