/*
 * Factory that creates PromoViewModel from the injected interactor and progress tracker. A request
 * for any class other than PromoViewModel or one of its supertypes throws
 * IllegalArgumentException.
 */
package com.ixdafen.promo.injection

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import com.ixdafen.core.progress.ProgressTracker
import com.ixdafen.promo.PromoInteractor
import com.ixdafen.promo.PromoViewModel
import javax.inject.Inject

class PromoViewModelFactory2 @Inject constructor(private val interactor: PromoInteractor,
                             private val progress: ProgressTracker): ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(PromoViewModel::class.java)) {
            return PromoViewModel(interactor, progress) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
