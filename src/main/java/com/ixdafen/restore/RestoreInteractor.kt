/*
 * Exposes the repository's current background and password restore request, each set to subscribe
 * on the IO scheduler so the work leaves the caller's thread.
 */
package com.ixdafen.restore

import com.ixdafen.model2.BackgroundImage
import com.ixdafen.mybudget.prefs.UserRepository
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class RestoreInteractor(
        private val usersRepository: UserRepository
) {

    val backgroundInfo: Observable<BackgroundImage>
        get() = usersRepository.getCurrentBackground()
                .subscribeOn(Schedulers.io())

    fun restorePassword(email: String): Completable = usersRepository.restorePassword(email)
            .subscribeOn(Schedulers.io())
}
