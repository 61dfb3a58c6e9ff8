/*
 * Serves as the ViewModelProvider.Factory that CheckScanModule hands to ViewModelProviders,
 * putting the interactor, router and budget id it was built with into the view model it makes.
 */
package com.ixdafen.scanner.injection

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import com.ixdafen.scanner.CheckScanInteractor
import com.ixdafen.scanner.CheckScanRouter
import com.ixdafen.scanner.CheckScanViewModel

/**
 * Builds the scanner's view model for the budget the check is added to.
 */
class CheckScanRepository(
    private val interactor: CheckScanInteractor,
    private val router: CheckScanRouter,
    private val budgetId: Int
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            // Holds when modelClass is CheckScanViewModel or a supertype such as ViewModel; any
            // other class throws, so the unchecked cast below only sees a CheckScanViewModel.
            modelClass.isAssignableFrom(CheckScanViewModel::class.java) -> CheckScanViewModel(
                interactor,
                router,
                budgetId
            )
            else -> throw IllegalArgumentException("Unknown ViewModel class")
        } as T
    }
}
