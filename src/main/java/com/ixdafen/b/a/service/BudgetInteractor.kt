/*
 * Forwards budget, budget-member and user-account calls to three repositories, moving each
 * subscription onto RxJava's io scheduler. Only getBudgetWithUsers combines two sources: each
 * member list from the member stream triggers a fresh budget lookup, and the two results are
 * emitted together. Beyond the repositories, the interactor holds no state, so the calls do not
 * depend on one another's order.
 */
package com.ixdafen.b.a.service

import com.ixdafen.model.BudgetUser
import com.ixdafen.mybudget.prefs.AccountRepository
import com.ixdafen.mybudget.prefs.ProfileRepository
import com.ixdafen.mybudget.prefs.UserRepository
import com.ixdafen.model2.Budget

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class BudgetInteractor(
        private val budgetsRepository: ProfileRepository,
        private val budgetUsersRepository: AccountRepository,
        private val usersRepository: UserRepository
) {

    fun deleteBudget(budgetId: Int): Completable {
        return budgetsRepository.deleteBudget(budgetId).subscribeOn(Schedulers.io())
    }

    /**
     * Takes both the budget id and the user id, unlike unlinkBudgetUser, which takes only a budget
     * id.
     */
    fun deleteBudgetUser(budgetId: Int, userId: Int): Completable {
        return budgetUsersRepository.deleteBudgetUser(budgetId, userId).subscribeOn(Schedulers.io())
    }

    /**
     * setUserName is scoped by budget, while setUserColor takes only a user id.
     */
    fun setUserName(budgetId: Int, userId: Int, userName: String): Completable {
        return budgetUsersRepository.setUserName(budgetId, userId, userName).subscribeOn(Schedulers.io())
    }

    fun updateUser(user: BudgetUser): Completable {
        return budgetUsersRepository.updateUser(user).subscribeOn(Schedulers.io())
    }

    fun getLocalBudgets(): Single<List<Budget>> {
        return budgetsRepository.getLocalBudgets().subscribeOn(Schedulers.io())
    }

    fun joinBudgetByQrCode(qrCode: String): Single<Budget> {
        return budgetUsersRepository.joinBudgetByQrCode(qrCode).subscribeOn(Schedulers.io())
    }

    fun createBudget(name: String, balance: Double): Single<Budget> {
        return budgetsRepository.createBudget(name, balance).subscribeOn(Schedulers.io())
    }

    fun editBudget(id: Int, name: String): Single<Budget> {
        return budgetsRepository.editBudget(id, name).subscribeOn(Schedulers.io())
    }

    /**
     * As with joinBudgetByQrCode, success yields the joined Budget; here two strings, the code and
     * its code word, are passed on.
     */
    fun joinBudgetByCode(code: String, codeWord: String): Single<Budget> {
        return budgetUsersRepository.joinBudgetByCode(code, codeWord).subscribeOn(Schedulers.io())
    }

    fun setUserColor(userId: Int, color: Int): Completable {
        return budgetUsersRepository.setUserColor(userId, color).subscribeOn(Schedulers.io())
    }

    /**
     * getLocalBudgets and getRemoteBudgets map to separate repository methods, and neither result
     * is merged with the other here.
     */
    fun getRemoteBudgets(): Single<List<Budget>> {
        return budgetsRepository.getRemoteBudgets().subscribeOn(Schedulers.io())
    }

    fun getBudget(budgetId: Int): Single<Budget> {
        return budgetsRepository.getBudget(budgetId).subscribeOn(Schedulers.io())
    }

    // Pairs the budget with each emitted list of its users
    fun getBudgetWithUsers(budgetId: Int): Observable<Pair<Budget, List<BudgetUser>>> {
        // Each users emission starts a new getBudget call, so the budget reflects the moment of
        // that emission; for example, lists [A] and then [A, B] cause two lookups and two pairs.
        // flatMapSingle does not wait for one lookup to finish before starting the next, so pairs
        // can arrive out of emission order, and any failed lookup ends the whole stream.
        return budgetUsersRepository.getBudgetUsers(budgetId).flatMapSingle { users ->
            budgetsRepository.getBudget(budgetId).map { it to users }
        }.subscribeOn(Schedulers.io())
    }

    fun resendVerificationEmail(): Single<String> {
        return usersRepository.resendVerificationEmail().subscribeOn(Schedulers.io())
    }

    /**
     * Signs out through the user repository's logoutUser; this method makes no budget calls.
     */
    fun logout(): Completable {
        return usersRepository.logoutUser().subscribeOn(Schedulers.io())
    }

    fun unlinkBudgetUser(budgetId: Int): Completable {
        return budgetUsersRepository.unlinkBudgetUser(budgetId).subscribeOn(Schedulers.io())
    }

}
