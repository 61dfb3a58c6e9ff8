/*
 * Builds RestoreViewModel from the interactor, router and progress tracker it holds, for use with
 * ViewModelProviders.
 */
package com.ixdafen.restore.di

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import com.ixdafen.core.progress.ProgressTracker
import com.ixdafen.restore.RestoreInteractor
import com.ixdafen.restore.RestoreRouter
import com.ixdafen.restore.RestoreViewModel

class RestoreViewModelFactory2(
    private val interactor: RestoreInteractor,
    private val router: RestoreRouter,
    private val progress: ProgressTracker
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // A request for any class that RestoreViewModel is assignable to gets a new
        // RestoreViewModel, and any other class throws, which is what makes the unchecked cast to
        // T hold.
        return when {
            modelClass.isAssignableFrom(RestoreViewModel::class.java) -> RestoreViewModel(
                interactor,
                router,
                progress
            )
            else -> throw IllegalArgumentException("Unknown ViewModel class")
        } as T
    }
}
