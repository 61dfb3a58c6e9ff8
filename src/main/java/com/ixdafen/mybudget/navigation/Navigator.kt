/*
 * One class that implements the app's Navigation and the auth, register, restore and check-scanner
 * router interfaces, mapping each route to an activity launch. Most methods hand off to the target
 * activity's own start helper. openMain builds its intent directly.
 */
package com.ixdafen.mybudget.navigation

import android.content.Context
import android.content.Intent
import com.ixdafen.auth.AuthActivity
import com.ixdafen.auth.AuthRouter
import com.ixdafen.mybudget.feature.budget.activity.FirstBudgetActivity
import com.ixdafen.mybudget.feature.check.CheckActivity
import com.ixdafen.mybudget.feature.main.MainActivity
import com.ixdafen.register.RegActivity
import com.ixdafen.register.RegisterRouter
import com.ixdafen.restore.RestoreActivity
import com.ixdafen.restore.RestoreRouter
import com.ixdafen.scanner.CheckScanRouter

class Navigator : Navigation, AuthRouter, RegisterRouter, RestoreRouter, CheckScanRouter {
    /**
     * The history extras are added only when openHistory is true, so budgetId is ignored
     * otherwise. The receiving activity must read the same "open_history" and "budget_id" keys.
     * The flags clear the task, which makes MainActivity its root.
     */
    override fun openMain(context: Context, openHistory: Boolean, budgetId: Int) {
        val intent = Intent(context, MainActivity::class.java)
        if (openHistory) {
            intent.putExtra("open_history", true)
            intent.putExtra("budget_id", budgetId)
        }
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        context.startActivity(intent)
    }

    override fun openCheck(context: Context, budgetId: Int) {
        CheckActivity.start(context, budgetId)
    }

    override fun openAuth(context: Context) {
        AuthActivity.Launcher.start(context)
    }

    override fun openAuthWithEmail(context: Context, email: String) {
        AuthActivity.Launcher.startWithEmail(context, email)
    }

    override fun openRegistration(context: Context) {
        RegActivity.start(context)
    }

    /**
     * Unlike openMain, this sets no history extras and leaves the intent to MainActivity's
     * launcher.
     */
    override fun openMainInNewTask(context: Context) {
        MainActivity.launcher.start(context, true)
    }

    override fun openFirstBudget(context: Context) {
        FirstBudgetActivity.launcher.start(context, true)
    }

    override fun openRestore(context: Context) {
        RestoreActivity.start(context)
    }

    // The routers' methods, each going where its caller (AuthViewModel, RegViewModel,
    // RestoreViewModel) sends the user.
    override fun navigateToRegistration(origin: Context) = openRegistration(origin)

    /**
     * openMain clears the task, so after this call the back stack holds only MainActivity.
     */
    override fun navigateToMain(origin: Context, openHistory: Boolean, budgetId: Int) =
            openMain(origin, openHistory, budgetId)

    override fun navigateToRestore(origin: Context) = openRestore(origin)
}
