/*
 * Passes a push token to the user repository to be saved, subscribing on RxJava's io scheduler;
 * nothing runs until someone subscribes.
 */
package com.ixdafen.domain.interactor

import com.ixdafen.mybudget.prefs.UserRepository

import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

class SaveFcmTokenInteractor(private val usersRepository: UserRepository) {
    fun saveFcmToken(token: String): Completable {
        return usersRepository.saveFcmToken(token).subscribeOn(Schedulers.io())
    }
}
