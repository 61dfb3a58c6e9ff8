/*
 * Loads a budget's categories and flattens them into section markers and categories for the
 * screen. Fetching starts on each ON_START of the observing lifecycle. Results arrive on the main
 * thread, are split into expense and income groups and are published through two LiveData fields.
 * Subscriptions are held together and disposed when the view model is cleared.
 */
package com.ixdafen.mybudget.feature.categories.list

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.OnLifecycleEvent
import android.arch.lifecycle.ViewModel
import android.content.Context
import com.ixdafen.b.a.repository.CategoryInteractor
import com.ixdafen.model.Category
import com.ixdafen.mybudget.prefs.SettingsStore
import com.ixdafen.mybudget.feature.category.create.CreateCategoryActivity
import com.ixdafen.mybudget.feature.category.edit.EditCategoryActivity
import com.ixdafen.pro.details.ProDetailsActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class CategoriesViewModel(
    private val interactor: CategoryInteractor,
    private val prefs: SettingsStore,
    private val budgetId: Int
) : ViewModel(), LifecycleObserver {

    val categoryItems: MutableLiveData<List<Any>>
        get() = categories
    private val categories = MutableLiveData<List<Any>>()

    val emptyState: MutableLiveData<Boolean>
        get() = isEmpty
    private val isEmpty = MutableLiveData<Boolean>()

    private val disposables = CompositeDisposable()

    /**
     * Example: types [0, 2, 0] give [TYPE_OUT, the type-2 category, TYPE_IN, both type-0
     * categories]. A marker is added only when its group has members, so an empty input yields an
     * empty list.
     */
    private fun onCategoriesLoaded(categories: List<Category>) {
        val incomes = mutableListOf<Category>()
        val outcomes = mutableListOf<Category>()
        // Type 0 marks an income category, anything else an expense
        for (category in categories) {
            if (category.type == 0) {
                incomes.add(category)
                continue
            }
            outcomes.add(category)
        }
        val groupedCategories: MutableList<Any> = mutableListOf()

        if (outcomes.isNotEmpty()) {
            groupedCategories.add(CategoryType.TYPE_OUT)
        }
        groupedCategories.addAll(outcomes)

        if (incomes.isNotEmpty()) {
            groupedCategories.add(CategoryType.TYPE_IN)
        }
        groupedCategories.addAll(incomes)

        this.categories.value = groupedCategories
        // True when any category exists; the fragment hides its placeholder on true.
        isEmpty.value = outcomes.isNotEmpty() || incomes.isNotEmpty()
    }

    override fun onCleared() {
        super.onCleared()
        if (!disposables.isDisposed) {
            disposables.dispose()
        }
    }

    fun onAddClicked(context: Context) {
        // Needs a loaded list, since value!! throws before the first result. Markers are skipped
        // by the count, so with 11 categories a non-pro user is sent to the pro screen.
        if (prefs.isPro || categories.value!!.count { it is Category } <= 10) {
            CreateCategoryActivity.start(context, budgetId)
        } else {
            ProDetailsActivity.start(context)
        }
    }

    fun onEditClicked(context: Context, category: Category) {
        EditCategoryActivity.startEditCategory(context, category)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun getCategories() {
        disposables.add(
            interactor.getCategoriesForBudget(budgetId)
                .observeOn(AndroidSchedulers.mainThread(), true)
                .subscribe(
                    { onCategoriesLoaded(it) },
                    { it.printStackTrace() }
                )
        )
    }
}
