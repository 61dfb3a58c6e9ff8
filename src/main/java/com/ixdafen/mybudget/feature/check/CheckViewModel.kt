/*
 * Holds the state of one check screen. getCheck fills checkLiveData from GetCheckUseCase. An
 * observer set up in init derives difference and purchasesAvailable from each new value. The other
 * actions read the loaded check to open screens, or delete it and report through finishEvent or
 * errorMessage. Every Rx subscription goes into one CompositeDisposable, which is released in
 * onCleared.
 */
package com.ixdafen.mybudget.feature.check

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.MediatorLiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.arch.lifecycle.OnLifecycleEvent
import android.content.Context
import android.content.Intent
import com.ixdafen.mybudget.util.setValueIfChanged
import com.ixdafen.format.roundToPlaces
import com.ixdafen.b.a.quad.ChecksInteractor
import com.ixdafen.model.Operation
import com.ixdafen.model.Purchase
import com.ixdafen.mybudget.custom.dialog.CategoryPickerDialog
import com.ixdafen.mybudget.custom.viewmodel.PreloadingViewModel
import com.ixdafen.mybudget.feature.checkpurchases.PurchasesActivity
import com.ixdafen.mybudget.feature.operation.create.CreateOperationActivity
import com.ixdafen.mybudget.feature.operations.check.OperationsActivity
import com.ixdafen.pro.details.ProDetailsActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import kotlin.math.absoluteValue

class CheckViewModel(private val interactor: ChecksInteractor,
                     private val checkId: Int,
                     private val getCheckUseCase: GetCheckUseCase) : PreloadingViewModel(), LifecycleObserver {

    /**
     * False until the first getCheck. That call streams the local and then the remote check, and
     * later calls reload the local copy only.
     */
    private var loaded = false
    val checkLiveData = MutableLiveData<CheckWithOperations>()
    val errorMessage = MutableLiveData<String>()
    /**
     * Set to Pair(true, checkId) after a successful delete.
     */
    val finishEvent = MutableLiveData<Pair<Boolean, Int>>()
    val difference = MediatorLiveData<Double>()
    val purchasesAvailable = MutableLiveData<Boolean>()

    private val disposables = CompositeDisposable()

    init {
        // difference between the check total and the sum of its operations
        difference.addSource(checkLiveData, Observer {
            if (it != null) {
                // The absolute value is taken of the whole sum. For example, a check of 100 with
                // operations -30 and -50 gives a sum of -80, taken as 80, so diff = 20.0.
                val operationsSum = it.operations.sumByDouble(Operation::value).absoluteValue
                // Rounding to two places keeps floating-point residue from turning a fully covered
                // check into a tiny non-zero difference.
                val diff = (it.check.value - operationsSum).roundToPlaces(2)
                difference.value = diff
                // A fully covered check never offers purchases. Otherwise they are offered only if
                // the check has at least one operation.
                if (diff == 0.0) {
                    purchasesAvailable.value = false
                } else {
                    purchasesAvailable.value = it.operations.isNotEmpty()
                }
            }
        })
    }

    override fun onCleared() {
        super.onCleared()
        if (!disposables.isDisposed)
            disposables.dispose()
    }

    fun pickCategory(context: Context) {
        // Does nothing until a check has been loaded.
        val check = checkLiveData.value?.check ?: return
        disposables.add(interactor.getCategories(check.budgetId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ categories ->
                    val dialog = CategoryPickerDialog(context, categories) { category ->
                        CreateOperationActivity.start(context, category, checkId, check.dateInMillis)
                    }
                    dialog.show()
                }) { it.printStackTrace() })
    }

    fun handleBroadcast(intent: Intent?) {
        // Reacts only to the ACTION_CHECK_UPDATED broadcast whose "check_id" extra equals this
        // check. A missing extra reads as 0.
        if (intent != null && "com.ixdafen.mybudget.ACTION_CHECK_UPDATED" == intent.action) {
            if (intent.getIntExtra("check_id", 0) == checkId) {
                getCheck()
            }
        }
    }

    fun openPurchases(context: Context) {
        disposables.add(interactor.isAccountCreated()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ accountExists ->
                    if (accountExists) {
                        val purchases = ArrayList<Purchase>()
                        // Requires checkLiveData to hold a check. Its purchases are copied into an
                        // ArrayList for PurchasesActivity.start.
                        purchases.addAll(checkLiveData.value!!.purchases)
                        PurchasesActivity.start(context, purchases, checkId, checkLiveData.value!!.check.budgetId)
                    } else {
                        // Without an account, the purchases screen is replaced by
                        // ProDetailsActivity.
                        ProDetailsActivity.start(context)
                    }
                }, { it.printStackTrace() }))
    }

    fun openOperations(context: Context) {
        checkLiveData.value?.check?.let { OperationsActivity.start(context, it.id, it.budgetId) }
    }

    /**
     * Runs on each ON_START of the lifecycle this observer is added to, and also when broadcasts
     * call it.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun getCheck() {
        if (loaded) {
            disposables.add(getCheckUseCase.getCheckLocal(checkId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        checkLiveData.setValueIfChanged(it)
                    }, { it.printStackTrace() }))
        } else {
            loaded = true
            disposables.add(getCheckUseCase.getCheckObservable(checkId)
                    .observeOn(AndroidSchedulers.mainThread(), true)
                    .subscribe({
                        checkLiveData.setValueIfChanged(it)
                    }, { it.printStackTrace() }))
        }
    }

    fun deleteCheck() {
        disposables.add(interactor.deleteCheck(checkId)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(loadingCompletableTransformer())
                .subscribe({
                    finishEvent.value = Pair(true, checkId)
                }, { errorMessage.value = it.message }))

    }
}
