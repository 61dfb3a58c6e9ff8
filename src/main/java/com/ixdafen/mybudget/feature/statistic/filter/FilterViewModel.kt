/*
 * Holds a budget's categories with their checked state and keeps the repository and the screen in
 * step. Loading starts in init. Every change emits a fresh copy of the list paired with the pro
 * flag, and the all-selected flag is worked out again from each emission. selectAll and
 * toggleCategory both read the current list, so they need the first load to have arrived.
 * onCleared disposes the subscriptions collected in disposables.
 */
package com.ixdafen.mybudget.feature.statistic.filter

import android.arch.lifecycle.MediatorLiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import com.ixdafen.mybudget.util.setValueIfChanged
import com.ixdafen.data.event.Event
import com.ixdafen.b.a.repository.CategoryInteractor
import com.ixdafen.model.Category
import com.ixdafen.mybudget.prefs.SettingsStore
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class FilterViewModel(
    private val interactor: CategoryInteractor,
    private val prefs: SettingsStore,
    private val budgetId: Int
) : ViewModel() {

    /**
     * Pairs the category list with the pro flag read at the moment of emission.
     */
    val categoriesLiveData = MutableLiveData<Pair<List<Category>, Boolean>>()
    val allSelectedLiveData = MediatorLiveData<Boolean>()
    val updateEvent = MutableLiveData<Event<Unit>>()

    private val disposables = CompositeDisposable()

    init {
        disposables.add(
            interactor.getCategories(budgetId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // observeOn moves this onto the main thread, so setting value directly is
                    // allowed.
                    categoriesLiveData.value = Pair(it, prefs.isPro)
                }, { it.printStackTrace() })
        )

        allSelectedLiveData.addSource(categoriesLiveData, Observer {
            // True only when every item is checked. For example, 3 categories with 2 checked gives
            // 3 == 2, which is false. An empty list gives 0 == 0, which is true.
            if (it != null) allSelectedLiveData.setValueIfChanged(it.first.size
                    == it.first.filter { item -> item.isChecked }.size)
        })
    }

    override fun onCleared() {
        super.onCleared()
        if (disposables.isDisposed.not()) disposables.dispose()
    }

    fun selectAll(selected: Boolean) {
        disposables.add(
            interactor.setAllCategoriesChecked(budgetId, selected)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Throws if categories have not loaded yet. The items are changed in place,
                    // and only after the repository call succeeds.
                    val list = categoriesLiveData.value!!.first
                    for (category in list) {
                        category.isChecked = selected
                    }
                    // The list is copied into a new instance before it is emitted, so the pair
                    // carries a different list object, and the emission also recomputes
                    // allSelectedLiveData.
                    val mutableList = mutableListOf<Category>().apply { addAll(list) }
                    categoriesLiveData.value = Pair(mutableList, prefs.isPro)
                    // Fired after the list is emitted, so the activity's refresh draws items that
                    // already carry the new checked state.
                    updateEvent.value = Event(Unit)
                }, { it.printStackTrace() })
        )
    }

    fun toggleCategory(category: Category) {
        // Also throws before the first load. The flip is made in place on the held item before the
        // repository write.
        val list = categoriesLiveData.value!!.first
        val item = list.find { it.id == category.id }
        if (item != null) {
            item.isChecked = !item.isChecked
            interactor.updateCategory(item)
                .subscribe({}, { it.printStackTrace() })
        }
        // Emitted even when no id matched, which still recomputes the all-selected flag.
        val mutableList = mutableListOf<Category>().apply { addAll(list) }
        categoriesLiveData.value = Pair(mutableList, prefs.isPro)
    }
}
