/*
 * Gives the sign-in screen two user-repository calls, signing in and reading the current
 * background image, each subscribed on RxJava's io scheduler so the repository work runs off the
 * calling thread.
 */
package com.ixdafen.auth

import com.ixdafen.mybudget.prefs.UserRepository
import com.ixdafen.model2.BackgroundImage

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class AuthInteractor(private val usersRepository: UserRepository) {

    fun signIn(email: String, password: String): Completable {
        return usersRepository.signIn(email, password)
                .subscribeOn(Schedulers.io())
    }

    fun getBackground(): Observable<BackgroundImage> {
        return usersRepository.getCurrentBackground().subscribeOn(Schedulers.io())
    }
}
