/*
 * ViewModel factory that passes its injected payment interactor, settings store, analytics tracker
 * and progress tracker to a new ProDetailsViewModel.
 */
package com.ixdafen.pro.details.component

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import com.ixdafen.analytics.AnalyticsTracker
import com.ixdafen.core.progress.ProgressTracker
import com.ixdafen.mybudget.prefs.SettingsStore
import com.ixdafen.pro.details.PaymentInteractor
import com.ixdafen.pro.details.ProDetailsViewModel
import javax.inject.Inject

class ProDetailsViewModelFactory2 @Inject constructor(private val interactor: PaymentInteractor,
                                  private val prefs: SettingsStore,
                                  private val myCoinsLogger: AnalyticsTracker,
                                  private val progress: ProgressTracker)
    : ViewModelProvider.Factory {


    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // Only ProDetailsViewModel or one of its supertypes is accepted, and any other requested
        // class ends in IllegalArgumentException. Supporting another view model here needs its own
        // branch.
        if (modelClass.isAssignableFrom(ProDetailsViewModel::class.java)) {
            return ProDetailsViewModel(interactor, prefs, myCoinsLogger, progress) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }

}
