/*
 * Wraps user-account calls on UserRepository, plus one pending-operations check on
 * OperationRepository, and adds subscribeOn(Schedulers.io()) to every returned stream. The class
 * keeps only these two repositories and forwards every argument unchanged.
 */
package com.ixdafen.di.repository

import com.ixdafen.mybudget.prefs.OperationRepository
import com.ixdafen.mybudget.prefs.UserRepository
import com.ixdafen.model2.BackgroundImage
import com.ixdafen.model2.Invite
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class UserInteractor(private val usersRepository: UserRepository, private val operationsRepository: OperationRepository) {
    fun getBackgrounds(): Single<List<BackgroundImage>> = usersRepository.getBackgrounds().subscribeOn(Schedulers.io())
    /**
     * This overload has no codeword and maps to the repository's one-argument createInvite.
     */
    fun createInvite(budgetId: Int): Single<Invite> = usersRepository.createInvite(budgetId).subscribeOn(Schedulers.io())
    /**
     * When a codeword is given, the call goes to the two-argument repository overload.
     */
    fun createInvite(budgetId: Int, codeword: String): Single<Invite> = usersRepository.createInvite(budgetId, codeword).subscribeOn(Schedulers.io())
    /**
     * This is a Completable, so callers see only completion or an error. No user data comes back
     * through it.
     */
    fun getUserInfo(locale: String): Completable = usersRepository.getUserInfo(locale).subscribeOn(Schedulers.io())
    /**
     * This answers with the operations repository's hasPendingOperations result, not with user
     * data.
     */
    fun needsUpdate(): Single<Boolean> = operationsRepository.hasPendingOperations().subscribeOn(Schedulers.io())
    /**
     * Both passwords are forwarded exactly as given.
     */
    fun changePassword(oldPassword: String, newPassword: String): Completable = usersRepository.changePassword(oldPassword, newPassword).subscribeOn(Schedulers.io())
}
