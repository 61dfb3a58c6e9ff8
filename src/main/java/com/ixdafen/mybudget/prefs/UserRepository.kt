package com.ixdafen.mybudget.prefs

import com.ixdafen.model2.BackgroundImage
import com.ixdafen.model2.Invite
import com.ixdafen.model2.Payment
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

interface UserRepository {
    fun registerUser(locale: String, id: Long, token: String): Completable
    fun deleteUser(username: String): Completable
    fun getSession(branchId: String, categoryId: String): Single<Payment>
    /**
     * Completable only reports success or error, so the info itself is not returned to the caller.
     */
    fun getUserInfo(locale: String): Completable
    fun getCurrentBackground(): Observable<BackgroundImage>
    fun changePassword(oldPassword: String, newPassword: String): Completable
    fun linkAccount(linked: String?, lastSync: String?): Completable
    fun getAuthToken(): Single<String>
    /**
     * Emits the stored pro expiry date, read when called.
     */
    fun getUserId(): Single<Long>
    fun loginUser(username: String): Completable
    fun isLoggedIn(): Single<Boolean>
    fun resetPassword(branchId: String, categoryId: String, operationId: String): Completable
    /**
     * Both create an invitation to the budget: getUserById a QR one, getUserByIdAndName one with a
     * codeword.
     */
    fun getUserByIdAndName(budgetId: Int, codeword: String): Single<Invite>
    fun getUserNameById(accountId: String): Single<String>
    fun getUserById(budgetId: Int): Single<Invite>
    fun getBackgrounds(): Single<List<BackgroundImage>>
    fun updateUserInfo(userId: String, username: String): Completable
    fun refreshToken(): Completable
    /**
     * Twitter sign-in takes the token secret as its fourth argument; VK sign-in is updateUserContact.
     */
    fun registerUserWithCode(userId: String, timestamp: Long, operationId: String, passwordHash: String): Completable
    fun updateUserContact(locale: String, vkResponse: String, vkToken: String): Completable
    fun logoutUser(): Completable
}
