/*
 * Loads one budget by the id passed in the "budget" extra, lets the user rename it, and lets
 * admins delete or share it. onCreate fetches the budget synchronously with blockingGet, so budget
 * is set before the name field, the share link and the menu read it. Rename and delete both go
 * through BudgetInteractor and show the loading dialog while they run. On the main thread they
 * then either finish the screen or show the error in an OkDialog. The share link opens
 * ShareBudgetActivity only for pro users and sends everyone else to ProDetailsActivity.
 */
package com.ixdafen.mybudget.feature.budget.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.ixdafen.mybudget.db.LoadingDialog
import com.ixdafen.mybudget.db.OkDialog
import com.ixdafen.mybudget.util.setGone
import com.ixdafen.mybudget.util.setVisible
import com.ixdafen.b.a.service.BudgetInteractor
import com.ixdafen.mybudget.prefs.SettingsStore
import com.ixdafen.model2.Budget
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.custom.activity.BaseActivity
import com.ixdafen.mybudget.custom.dialog.ConfirmDialog
import com.ixdafen.pro.details.ProDetailsActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_edit_budget.*

class EditBudgetActivity : BaseActivity() {

    @Inject
    lateinit var prefs: SettingsStore

    @Inject
    lateinit var interactor: BudgetInteractor

    private lateinit var budget: Budget

    override val layoutResId: Int get() {
        return R.layout.activity_edit_budget
    }

    override val titleText: String get() {
        return getString(R.string.edit_budget)
    }

    override fun usesTransparentToolbar(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MainApp.component.inject(this)
        enableHomeUp()

        shareTv.setOnClickListener { openShareOrPro() }
        // A missing extra falls back to id 0, and blockingGet waits on the calling thread until
        // the budget is returned.
        budget = interactor.getBudget(intent.getIntExtra("budget", 0)).blockingGet()
        nameEt.setText(budget.name)
        progressDialog = LoadingDialog(this)

        saveBtn.setOnClickListener { saveBudget() }

        // Only admins see the share link.
        if (budget.admin) shareTv.setVisible() else shareTv.setGone()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The delete item is inflated only for admins. Returning true still displays the menu even
        // when nothing was added to it.
        if (budget.admin) menuInflater.inflate(R.menu.menu_edit_budget, menu)
        return true
    }

    private lateinit var progressDialog: LoadingDialog

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.menu_delete -> {
                // Deletion waits for confirmation, and only the dialog's delete button calls
                // deleteBudget.
                ConfirmDialog(this, getString(R.string.delete_budget_question),
                        DialogInterface.OnClickListener { _, _ -> deleteBudget() },
                        getString(R.string.delete)).show()
            }
        }

        return super.onOptionsItemSelected(menuItem)
    }

    private fun deleteBudget() {
        progressDialog.show()
        interactor.deleteBudget(budget.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    progressDialog.dismiss()
                    finish()
                }, {
                    progressDialog.dismiss()
                    OkDialog(this, it.message).show()
                })
    }

    private fun saveBudget() {
        // The name is not trimmed, so added spaces count as a change. An identical name just
        // closes the screen without sending a request.
        val name = nameEt.text.toString()

        if (name.isEmpty()) return
        if (name == budget.name) {
            finish()
            return
        }

        progressDialog.show()
        interactor.editBudget(budget.id, name)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    progressDialog.dismiss()
                    finish()
                }, {
                    progressDialog.dismiss()
                    OkDialog(this, it.message).show()
                })
    }

    private fun openShareOrPro() {
        if (!prefs.isPro) {
            ProDetailsActivity.start(this)
        } else {
            ShareBudgetActivity.launch(this, budget.id)
        }
    }

    companion object launcher {
        fun start(context: Context, budgetId:Int) {
            // The extra key must match the "budget" key that onCreate reads.
            context.startActivity(Intent(context, EditBudgetActivity::class.java).apply {
                putExtra("budget", budgetId)
            })
        }
    }
}
