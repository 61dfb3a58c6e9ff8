/*
 * Navigation targets that the sign-in flow can open, each started from a Context.
 */
package com.ixdafen.auth

import android.content.Context

interface AuthRouter {

    fun navigateToRegistration(origin: Context)

    fun navigateToMain(origin: Context, openHistory: Boolean, budgetId: Int)

    fun navigateToRestore(origin: Context)
}
