/*
 * Builds the statistics screen for one budget. It loads the budget's categories, then
 * asynchronously loads the operations from the start of the month until now and links each
 * operation to its category. Only after that load succeeds does it build a two-page pager with
 * expense and income tabs. The public methods filter and total the shared operations and
 * categories lists, and calculateTotals also changes the Category objects in place. The single
 * subscription is held in disposables and ended in onDestroy.
 */
package com.ixdafen.mybudget.feature.statistic.activity

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import com.ixdafen.core.interactor.operation.OperationInteractor
import com.ixdafen.core.model.Category
import com.ixdafen.core.model.Operation
import com.ixdafen.core.util.DateFormatter
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.custom.activity.BaseActivity3
import com.ixdafen.mybudget.feature.statistic.adapter.StatisticPagerAdapter
import com.ixdafen.mybudget.feature.statistic.fragment.ExpensesFragment
import com.ixdafen.mybudget.feature.statistic.fragment.IncomesFragment
import com.ixdafen.mybudget.util.ViewUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_statistic.*
import javax.inject.Inject

class StatisticActivity : BaseActivity3() {

    override fun getToolbarTitle() = getString(R.string.title_statistic)
    override fun getLayoutId() = R.layout.activity_statistic
    override fun isHomeEnabled() = false

    @Inject
    lateinit var operationInteractor: OperationInteractor
    private val operations: MutableList<Operation> = mutableListOf()
    private val categories: MutableList<Category> = mutableListOf()
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MainApp.appComponent().statisticComponent().inject(this)
        setupToolbar()

        val budgetId = intent.getIntExtra("budget_id", 0)
        // Categories are loaded synchronously before the operations query starts, so
        // linkCategories already has them when the list arrives.
        categories.addAll(operationInteractor.getCategories(budgetId))
        val colorWhite = resources.getColor(R.color.colorLightGrey)
        val startOfMonth = DateFormatter.startOfMonth()
        val nowMillis = System.currentTimeMillis()
        // The interactor expects the period bounds in seconds.
        disposables.add(operationInteractor.getOperations(budgetId, startOfMonth / 1000, nowMillis / 1000).observeOn(AndroidSchedulers.mainThread()).subscribe({ list ->
            operations.addAll(list)
            // After linking, an operation whose categoryId matches no loaded category has a null
            // category, and the two Between filters leave it out.
            linkCategories(operations, categories)

            val fragmentManager = supportFragmentManager
            val viewPagerAdapter = StatisticPagerAdapter(fragmentManager)
            viewPagerAdapter.addFragment(getString(R.string.expenses), ExpensesFragment.newInstance())
            viewPagerAdapter.addFragment(getString(R.string.incomes), IncomesFragment.newInstance())
            viewPager.setPageMarginDrawable(ColorDrawable(colorWhite))
            // Converts a 16 dp gap between pages into pixels for the current screen density.
            viewPager.pageMargin = ViewUtils.dpToPx(16, this@StatisticActivity).toInt()
            viewPager.adapter = viewPagerAdapter
            tabLayout.setupWithViewPager(viewPager)
        }, {}))
    }

    companion object Launcher {
        fun start(context: Context, budgetId: Int) {
            val intent = Intent(context, StatisticActivity::class.java)
            intent.putExtra("budget_id", budgetId)
            context.startActivity(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing cancels a load that is still running, so its callback cannot touch the views
        // of a destroyed activity.
        if (!disposables.isDisposed) {
            disposables.dispose()
        }
    }

    fun getExpensesBetween(from: Long, to: Long): List<Operation> {
        // The range is half-open, because to - 1 >= time means time < to; with from = 100 and to =
        // 200, time 199 is kept and 200 is not. An operation with sum 0 is neither an expense nor
        // an income.
        return operations.filter { from <= it.time && to - 1 >= it.time && it.sum < 0 && it.category != null }
    }

    fun getIncomesBetween(from: Long, to: Long): List<Operation> {
        return operations.filter { from <= it.time && to - 1 >= it.time && it.sum > 0 && it.category != null }
    }

    /**
     * Zeroes every category's totals and then adds each operation in the same half-open range to
     * the category with the same id. A sum of 0 goes to incomes, and an operation with no matching
     * category adds nothing.
     */
    fun calculateTotals(from: Long, to: Long) {
        categories.forEach {
            it.expenses = 0.0
            it.incomes = 0.0
        }
        operations.filter {
            from <= it.time && to - 1 >= it.time
        }.forEach { operation ->
            categories.forEach {
                if (operation.categoryId == it.id) {
                    if (operation.sum < 0) {
                        it.addExpense(operation.sum)
                    } else {
                        it.addIncome(operation.sum)
                    }
                }
            }
        }
    }

    // Category type 0 holds expense categories.
    fun selectExpenseCategories() = categories.filter { it.type == 0 }.map {
        // Marks the matching categories checked in place and returns the same objects, so the
        // change also shows in the categories list.
        it.checked = true
        it
    }

    // Category type 1 holds income categories.
    fun selectIncomeCategories() = categories.filter { it.type == 1 }.map {
        // Works like selectExpenseCategories, but for type 1.
        it.checked = true
        it
    }

    /**
     * The first category with the same id is used when ids repeat, and the category is set to null
     * when none matches.
     */
    private fun linkCategories(operations: List<Operation>, categories: List<Category>) {
        operations.forEach { operation ->
            operation.category = categories.firstOrNull { operation.categoryId == it.id }
        }
    }
}
