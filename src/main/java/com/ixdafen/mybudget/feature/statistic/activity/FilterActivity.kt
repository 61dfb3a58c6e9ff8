/*
 * Lets the user choose which categories of one budget are included, through one checkbox per
 * category and an "all categories" checkbox. onCreate loads the categories into a shared list, and
 * the adapter and the "all" checkbox both save changes through the interactor and then update that
 * list. Any successful save sets RESULT_OK, so the fragment that launched the screen for a result
 * can tell that the selection changed.
 */
package com.ixdafen.mybudget.feature.statistic.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import com.ixdafen.core.interactor.category.CategoryInteractor
import com.ixdafen.core.model.Category
import com.ixdafen.core.prefs.Preferences
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.custom.activity.BaseActivity3
import com.ixdafen.mybudget.feature.statistic.adapter.CategoryAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_filter.*
import javax.inject.Inject

class FilterActivity : BaseActivity3() {

    override fun getToolbarTitle() = getString(R.string.filter)
    override fun getLayoutId() = R.layout.activity_filter
    override fun isHomeEnabled() = false

    @Inject
    lateinit var interactor: CategoryInteractor

    @Inject
    lateinit var prefs: Preferences

    private var budgetId: Int = 0

    private lateinit var categoryAdapter: CategoryAdapter
    private val categories: MutableList<Category> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MainApp.appComponent().filterComponent().inject(this)
        setupToolbar()

        // A missing extra gives budget id 0.
        budgetId = intent.getIntExtra("budget_id", 0)
        // blockingGet waits on the main thread until the categories arrive, and a failed load is
        // thrown out of onCreate.
        categories.addAll(interactor.getLocalCategories(budgetId).blockingGet())

        val showCb = prefs.shouldShowCheckboxes()

        // Each category the adapter hands back is saved, and on success the "all" checkbox is
        // recomputed. A failed save runs the empty error handler, so no result is set.
        categoryAdapter = CategoryAdapter(categories, showCb, { category ->
            interactor.saveCategory(category)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        updateAllCategoriesCheckbox()
                        setResult(Activity.RESULT_OK)
                    }, {})
        }, lock = false)

        categoriesListView.layoutManager = LinearLayoutManager(this)
        categoriesListView.setHasFixedSize(true)
        categoriesListView.isNestedScrollingEnabled = false
        categoriesListView.adapter = categoryAdapter

        updateAllCategoriesCheckbox()
    }

    private fun updateAllCategoriesCheckbox() {
        // Detach the listener so that setting the state does not trigger an update.
        allCategoriesCb.setOnCheckedChangeListener(null)
        // The box is checked only when every category is checked; for example, 3 checked out of 4
        // leaves it unchecked. An empty list gives 0 == 0, so it is checked.
        allCategoriesCb.isChecked = categories.size == categories.filter { it.checked }.size

        // A fresh listener is attached on every call. Toggling it stores the flag for all of the
        // budget's categories first, and then copies the flag into the in-memory list and redraws
        // the adapter.
        allCategoriesCb.setOnCheckedChangeListener { buttonView, isChecked ->
            interactor.setAllCategoriesChecked(budgetId, isChecked)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        categories.forEach { it.checked = isChecked }
                        categoryAdapter.refresh()
                        setResult(Activity.RESULT_OK)
                    }, {})

        }
    }

    companion object Launcher {
        /**
         * The intent is started from the fragment, so the result comes back to that fragment's
         * onActivityResult with this requestCode.
         */
        fun start(context: Context, budgetId: Int, fragment: Fragment, requestCode: Int) {
            val intent = Intent(context, FilterActivity::class.java)
            intent.putExtra("budget_id", budgetId)
            fragment.startActivityForResult(intent, requestCode)
        }
    }
}
