/*
 * Holds the create-category screen state: a grid of icons built from CategoryIconMap and one-shot
 * events for closing, errors and a missing icon. The constructor builds the list and marks the
 * last icon selected. Each selection rebuilds the list with only the chosen id marked.
 * saveCategory reads the selected icon from iconsLiveData, so the list must be set first, as init
 * does. It then calls the interactor, whose outcome comes back on the main thread as a close or
 * error event.
 */
package com.ixdafen.mybudget.feature.category.create

import android.annotation.SuppressLint
import android.arch.lifecycle.MutableLiveData
import com.ixdafen.b.a.repository.CategoryInteractor
import com.ixdafen.data.event.Event
import com.ixdafen.mybudget.custom.viewmodel.PreloadingViewModel
import com.ixdafen.mybudget.feature.category.CategoryIconMap
import com.ixdafen.mybudget.feature.category.Icon
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The icon list is rebuilt from CategoryIconMap.instance, so CategoryIconMap.instance must not be empty
 * or last() throws NoSuchElementException.
 */
@SuppressLint("CheckResult")
class CreateCategoryViewModel(private val interactor: CategoryInteractor,
                              private val budgetId: Int) : PreloadingViewModel() {

    val errorMessage = MutableLiveData<Event<String>>()
    val closeEvent = MutableLiveData<Event<Unit>>()
    val noIconEvent = MutableLiveData<Event<Unit>>()

    val iconsLiveData = MutableLiveData<List<Icon>>()

    init {
        val icons = mutableListOf<Icon>()
        CategoryIconMap.instance.forEach { (k, v) -> icons.add(Icon(k, v)) }
        // The last map entry is the default selection, so a save without any pick still has an
        // icon.
        icons.last().isSelected = true
        iconsLiveData.value = icons
    }

    fun selectIcon(icon: Icon) {
        val icons = mutableListOf<Icon>()
        // A fresh list of new Icon objects is built rather than changing the current one, so
        // observers always receive a distinct list instance.
        CategoryIconMap.instance.forEach { (k, v) -> icons.add(Icon(k, v)) }
        icons.lastOrNull { it.id == icon.id }?.isSelected = true
        iconsLiveData.value = icons
    }

    fun saveCategory(name: String, type: Int) {
        // Any type other than 0 is stored as 1, so a spinner position of 5 would save as type 1.
        val categoryType = if (type==0) {
            0
        } else {
            1
        }
        // 0 means that no icon is selected
        val iconId = iconsLiveData.value!!
                .firstOrNull { it.isSelected }?.id ?: 0
        if (iconId==0) {
            noIconEvent.value = Event(Unit)
            return
        }
        // loadingTransformer drives the loading state while the create call runs, and the
        // subscription result is not kept.
        interactor
                .createCategory(name, categoryType, iconId, budgetId)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(loadingTransformer())
                .subscribe(
                        { closeEvent.value = Event(Unit) },
                        { errorMessage.value = Event(it.message ?: it.toString()) }
                )
    }
}
