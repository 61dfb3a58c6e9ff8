/*
 * Backs the category edit screen for one category id, loading that category once at construction
 * and publishing it through categoryLiveData. The icon list is derived from the map of all icons,
 * with one icon marked selected: first the category's stored icon, later any icon the user picks.
 * Save and delete read the loaded category for its budget and other fields, so both do nothing
 * until the load has delivered a value. Outcomes reach the screen as one-shot Event values, not as
 * lasting state.
 */
package com.ixdafen.mybudget.feature.category.edit

import android.annotation.SuppressLint
import android.arch.lifecycle.MediatorLiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import com.ixdafen.data.event.Event
import com.ixdafen.b.a.repository.CategoryInteractor
import com.ixdafen.model.Category
import com.ixdafen.mybudget.custom.viewmodel.PreloadingViewModel
import com.ixdafen.mybudget.feature.category.CategoryIconMap
import com.ixdafen.mybudget.feature.category.Icon
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

@SuppressLint("CheckResult")
class EditCategoryViewModel(private val interactor: CategoryInteractor,
                            private val categoryId: Int) : PreloadingViewModel() {
    val categoryLiveData = MutableLiveData<Category>()
    val deleteLiveData = MutableLiveData<Event<Unit>>()
    val saveLiveData = MutableLiveData<Event<Unit>>()
    val errorLiveData = MutableLiveData<Event<String>>()

    /**
     * Fed both by category changes through the mediator source and directly by selectIcon; the
     * latest write wins.
     */
    val iconsLiveData = MediatorLiveData<List<Icon>>()
    val finishLiveData = MutableLiveData<Event<Unit>>()

    init {
        // Rebuild the icon list with the category's current icon selected whenever the category loads
        iconsLiveData.addSource(categoryLiveData, object : Observer<Category> {
            override fun onChanged(category: Category?) {
                category?.let {
                    val icons = mutableListOf<Icon>()
                    CategoryIconMap.instance.forEach {
                        icons.add(Icon(it.key, it.value))
                    }
                    // If the category's imageId has no entry in the icon map, no icon is selected,
                    // and a save at that point finishes without editing.
                    val currentIcon = icons.firstOrNull { it.id == category.imageId }
                    currentIcon?.isSelected = true
                    iconsLiveData.setValue(icons)
                }
            }
        })

        // A failed load is only printed, so categoryLiveData stays empty and the save and delete
        // calls skip their work.
        interactor.getCategory(categoryId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    categoryLiveData.setValue(it)
                }, Consumer {
                    it.printStackTrace()
                })
    }

    fun selectIcon(icon: Icon) {
        // The Icon objects are built fresh, so the earlier selection is dropped and at most one
        // icon is selected after this call.
        val icons = mutableListOf<Icon>()
        CategoryIconMap.instance.forEach {
            icons.add(Icon(it.key, it.value))
        }
        val currentIcon = icons.lastOrNull { it.id == icon.id }
        currentIcon?.isSelected = true
        iconsLiveData.setValue(icons)
    }

    fun saveCategory(name: String, typeArg: Int) {
        // Any nonzero argument collapses to 1: for example, 0 stays 0, while 1, 2 or -1 all become
        // 1.
        val type = if (typeArg == 0) 0 else 1
        // The icon list is built once the category loads or an icon is picked; until then no icon
        // counts as selected.
        val imageId = iconsLiveData.value?.firstOrNull { it.isSelected }?.id ?: 0
        // No icon selected
        if (imageId == 0) {
            finishLiveData.setValue(Event(Unit))
            return
        }

        categoryLiveData.value?.let {
            // Only the name, type and icon come from the screen; the budget, index, checked flag
            // and amounts are copied unchanged from the loaded category.
            interactor.editCategory(name, type, imageId, it.budgetId, categoryId, it.index,
                    it.isChecked, it.receivedValue, it.spentValue)
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(loadingTransformer())
                    .subscribe(Consumer {
                        saveLiveData.setValue(Event(Unit))
                    }, Consumer {
                        errorLiveData.setValue(Event(it.message ?: it.toString()))
                    })
        }
    }

    fun deleteCategory() {
        categoryLiveData.value?.let {
            // The budget id comes from the loaded category, and the category id comes from the
            // constructor.
            interactor.deleteCategory(it.budgetId, categoryId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(loadingCompletableTransformer())
                    .subscribe(Action {
                        deleteLiveData.setValue(Event(Unit))
                    }, Consumer {
                        errorLiveData.setValue(Event(it.message ?: it.toString()))
                    })
        }
    }
}
