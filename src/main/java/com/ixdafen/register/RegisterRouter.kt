/*
 * Navigation targets the registration screen opens, each given a Context.
 */
package com.ixdafen.register

import android.content.Context

interface RegisterRouter {
    fun openFirstBudget(context: Context)
    fun openAuth(context: Context)
    fun openMainInNewTask(context: Context)
}
