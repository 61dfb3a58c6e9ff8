package com.ixdafen.mybudget.navigation

import android.content.Context

/**
 * Opens the app's screens; Navigator starts the matching activity for each call.
 */
interface Navigation {
    fun openMain(context: Context, openHistory: Boolean, budgetId: Int)

    fun openCheck(context: Context, budgetId: Int)

    fun openAuth(context: Context)

    fun openAuthWithEmail(context: Context, email: String)

    fun openRegistration(context: Context)

    fun openMainInNewTask(context: Context)

    fun openFirstBudget(context: Context)

    fun openRestore(context: Context)
}
