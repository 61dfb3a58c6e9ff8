/*
 * Wraps three UserRepository streams and subscribes each on the io scheduler, so callers only
 * choose the thread that receives results.
 */
package com.ixdafen.mybudget.feature.about

import com.ixdafen.mybudget.prefs.UserRepository
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class ProInteractor(private val usersRepository: UserRepository) {

    fun neverShowAgain(): Completable {
        return usersRepository.disableRateDialog()
                .subscribeOn(Schedulers.io())
    }

    fun isAccountPro(): Single<Boolean> {
        return usersRepository.isLoggedIn()
                .subscribeOn(Schedulers.io())
    }

    fun getProValidUntil(): Single<Long> {
        return usersRepository.getUserId()
                .subscribeOn(Schedulers.io())
    }
}
