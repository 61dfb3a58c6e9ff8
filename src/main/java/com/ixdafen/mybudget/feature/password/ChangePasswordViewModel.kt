/*
 * Sends a password change request through the user interactor and turns its outcome into Event
 * values for the screen. Results are observed on the main thread. The base class's loading
 * transformer wraps the request so that the loading state follows it.
 */
package com.ixdafen.mybudget.feature.password

import android.annotation.SuppressLint
import android.arch.lifecycle.MutableLiveData
import com.ixdafen.data.event.Event
import com.ixdafen.di.repository.UserInteractor
import com.ixdafen.mybudget.custom.viewmodel.PreloadingViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

@SuppressLint("CheckResult")
class ChangePasswordViewModel(
    private val interactor: UserInteractor
) : PreloadingViewModel() {

    val passwordChanged = MutableLiveData<Event<Unit>>()
    val errorMessage = MutableLiveData<Event<String>>()

    /**
     * Each call subscribes anew, independent of any earlier request.
     */
    fun changePassword(old: String, new: String) {
        interactor
            .changePassword(old, new)
            .observeOn(AndroidSchedulers.mainThread())
            .compose(loadingCompletableTransformer())
            .subscribe(Action { passwordChanged.value = Event(Unit) }, Consumer {
                // The error's message is shown to the user as is in a dialog; without one, the error's description is shown.
                errorMessage.value = Event(it.message ?: it.toString())
            })
    }

}
