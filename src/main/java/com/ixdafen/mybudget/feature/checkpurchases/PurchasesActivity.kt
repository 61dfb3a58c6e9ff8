/*
 * Screen that lists purchases received by intent, lets the user give each one, or all at once, a
 * category, and saves them as operations grouped by category. onCreate fills the shared purchases
 * list and builds the adapter over it. It then loads the category choices and asks the interactor
 * for a suggested category per purchase, updating rows on the main thread. Both pickers change the
 * same Purchase objects the adapter renders and then notify it. Saving requires every purchase to
 * have a category.
 */
package com.ixdafen.mybudget.feature.checkpurchases

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.CardView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import com.ixdafen.mybudget.util.getCurrentLanguage
import com.ixdafen.di.usecase.OperationInteractor
import com.ixdafen.model.Category
import com.ixdafen.model.Operation
import com.ixdafen.model.Purchase
import com.ixdafen.mybudget.prefs.SettingsStore
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.custom.activity.BaseActivity
import com.ixdafen.mybudget.custom.dialog.CategoryPickerDialog
import com.ixdafen.mybudget.feature.widget.MyWidget
import com.ixdafen.mybudget.service.CreateOperationService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import javax.inject.Inject

class PurchasesActivity : BaseActivity() {

    companion object {
        fun start(context: Context, purchases: ArrayList<Purchase>, checkId: Int, budgetId: Int) {
            context.startActivity(Intent(context, PurchasesActivity::class.java).apply {
                putParcelableArrayListExtra("purchases", purchases)
                putExtra("budget_id", budgetId)
                putExtra("check_id", checkId)
            })
        }
    }

    override val layoutResId = R.layout.activity_purchase_list
    override val titleText: String get() = getString(R.string.your_purchases)
    override fun usesTransparentToolbar() = false

    @Inject lateinit var interactor: OperationInteractor
    @Inject lateinit var prefs: SettingsStore

    private var budgetId = 0
    private lateinit var purchasesAdapter: PurchasesAdapter
    private var checkId: Int = 0
    /**
     * This list is shared by reference with the adapter, so changes made here show up after a
     * notify call.
     */
    private val purchases = mutableListOf<Purchase>()
    private val categories = mutableListOf<Category>()
    private val disposables = CompositeDisposable()

    /**
     * Picks a category for a single row, writes it straight into that Purchase and redraws only
     * that row.
     */
    private val clickListener: (position: Int, purchase: Purchase) -> Unit = { position, purchase ->
        CategoryPickerDialog(this, categories) { category ->
            purchase.category = category
            purchasesAdapter.notifyItemChanged(position)
        }.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MainApp.component.backgroundComponent().inject(this)
        enableHomeUp()
        // Purchases must be in the list before the adapter is built and before the per-purchase
        // lookups below iterate it.
        purchases.addAll(intent.getParcelableArrayListExtra("purchases"))
        budgetId = intent.getIntExtra("budget_id", 0)
        checkId = intent.getIntExtra("check_id", 0)
        purchasesAdapter = PurchasesAdapter(purchases, clickListener)
        findViewById<RecyclerView>(R.id.purchasesListView).run {
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(this@PurchasesActivity)
            adapter = purchasesAdapter
        }
        // Blocks until the categories load, so both pickers have their choices before any click
        // opens them.
        categories.addAll(interactor.getCategoriesByType(budgetId, 1).blockingGet())
        // Applies one category to every purchase and redraws the whole list.
        findViewById<CardView>(R.id.setCategoryView).setOnClickListener {
            CategoryPickerDialog(
                this,
                categories,
                categoryClickListener = { category ->
                    purchases.forEach { purchase ->
                        purchase.category = category
                    }
                    purchasesAdapter.notifyDataSetChanged()
                }).show()
        }
        findViewById<Button>(R.id.saveBtn).setOnClickListener { saveOperations() }

        // Colors a fixed character range of the label in the primary color. The range differs
        // between ru and other languages, so it depends on each translation's text.
        if (getCurrentLanguage() == "ru") {
            val string = SpannableString(findViewById<TextView>(R.id.setCategoryTv).text.toString())
            string.setSpan(ForegroundColorSpan(resources.getColor(R.color.colorPrimary)), 8, 13, 0)
            findViewById<TextView>(R.id.setCategoryTv).text = string
        } else {
           val string = SpannableString(findViewById<TextView>(R.id.setCategoryTv).text.toString())
            string.setSpan(ForegroundColorSpan(resources.getColor(R.color.colorPrimary)), 4, 8, 0)
            findViewById<TextView>(R.id.setCategoryTv).text = string
        }

        // Each lookup updates its purchase and redraws the row at the captured index. Failures are
        // dropped, leaving that category as it was. Subscriptions are kept so that onDestroy can
        // dispose the pending ones.
        purchases.forEachIndexed { index, purchase ->
            val disposable = interactor.getPurchaseCategory(purchase.name, budgetId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ category ->
                    purchase.category = category
                    purchasesAdapter.notifyItemChanged(index)
                }, SilentErrorHandler)
            disposables.add(disposable)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops pending lookups from updating rows after the screen is gone.
        if (!disposables.isDisposed) {
            disposables.dispose()
        }
    }

    @SuppressLint("CheckResult")
    private fun saveOperations() {
        val operations = mutableListOf<Operation>()
        // Stops at the first purchase without a category: a toast is shown and return leaves
        // saveOperations, so nothing is saved until every row has one.
        purchases.forEach { purchase ->
            purchase.category?.let {
                operations.add(purchase.createOperation(budgetId, MainApp.CURRENCY_SYMBOL))
            } ?: run {
                Toast.makeText(this, R.string.purchase_list_categories_required, Toast.LENGTH_LONG).show()
                return
            }
        }

        val groupedOperations = mutableListOf<Operation>()

        // The !! holds because only purchases with a category produced operations above.
        val categories = HashSet<Category>()
        operations.forEach { operation ->
            categories.add(operation.category!!)
        }

        // One operation per category, summing up the purchases of that category
        categories.forEach { category ->
            val operation = Operation(0, "", category.id, budgetId, checkId, 0, 0.0, 0L, true, category)
            // Example: purchases A (cat 5), B (cat 7) and C (cat 5) give two operations. The one
            // for cat 5 adds the values and comments of A and C and takes C's date. The one for
            // cat 7 holds B's.
            operations.forEach { op ->
                if (op.category!!.id == category.id) {
                    operation.dateInSeconds = op.dateInSeconds
                    operation.addValue(op.value)
                    operation.appendComment(op.comment)
                }
            }
            groupedOperations.add(operation)
        }

        interactor.createOperations(groupedOperations, budgetId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                        (addedOperations, updatedOperations) ->
                    val list = ArrayList<Operation>()
                    list.addAll(addedOperations)
                    CreateOperationService.startOperations(this@PurchasesActivity, list)
                    MyWidget.updateWidgetById(this, updatedOperations, prefs)
                    finish()
                },
                SilentErrorHandlerAlt
            )
    }

    private object SilentErrorHandler : Consumer<Throwable> {
        override fun accept(ignored: Throwable) {}
    }

    private object SilentErrorHandlerAlt : Consumer<Throwable> {
        override fun accept(ignored: Throwable) {}
    }
}
