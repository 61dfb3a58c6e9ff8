/*
 * Keeps the members of shared budgets in step between the remote budgets API and the local
 * database, and sends the stored settings token with every remote call. Reads give the cached list
 * first and then the fetched list, which replaces the cache. Writes call the server first and
 * change the database only after the call completes. Joining a budget saves it, makes it the
 * default, and then refreshes its users before emitting it.
 */
package com.ixdafen.data.budget2

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.ixdafen.model2.Budget
import com.ixdafen.data.db.DatabaseHelper
import com.ixdafen.data.db.mapper.BudgetMapper
import com.ixdafen.data.db.mapper.BudgetUserMapper
import com.ixdafen.data.network.BudgetsApi
import com.ixdafen.data.network.mappers.mapBudgetRestToBudget
import com.ixdafen.data.network.mappers.mapBudgetUserRestToBudget
import com.ixdafen.data.network.response.BudgetResponse
import com.ixdafen.model.BudgetUser
import com.ixdafen.mybudget.prefs.AccountRepository
import com.ixdafen.mybudget.prefs.SettingsStore
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

class BudgetUserRepository(
    private val api: BudgetsApi,
    private val db: DatabaseHelper,
    private val prefs: SettingsStore
) : AccountRepository {

    /**
     * The DAO query runs only on subscription, and each row is mapped to the domain type.
     */
    private fun getLocalUsers(budgetId: Int) =
        Single.fromCallable { db.budgetUsersDao.findByBudgetId(budgetId) }
            .map { it.map(BudgetUserMapper::toBudgetUser) }

    /**
     * The requested budgetId overwrites whatever the mapper set. Local colors are then looked up
     * for the fetched users before the cache is touched.
     */
    private fun fetchRemoteUsers(budgetId: Int) = api
        .getBudgetUsers("Token ${prefs.token}", budgetId)
        .map { response -> response.users.map { mapBudgetUserRestToBudget(it, budgetId) } }
        .doOnSuccess { users -> users.forEach { user -> user.budgetId = budgetId } }
        .flatMap { users ->
            getLocalUsers(budgetId).map { localUsers ->
                // Remote users keep the color stored locally, or get the default color
                users.forEach { user ->
                    user.userColor = localUsers.find { localUser ->
                        localUser.userId == user.userId
                    }?.userColor ?: -15494691
                }
                users
            }
        }
        .doOnSuccess {
            // This runs only after the color lookup above. Deleting before that lookup would throw
            // away the stored colors.
            db.budgetUsersDao.deleteByBudgetId(budgetId)
            db.budgetUsersDao
                .insertAll(it.map(BudgetUserMapper::toBudgetUserLocal))
        }

    /**
     * Subscribers get the cached list and then the refreshed one. If the request fails, the stream
     * ends with an error, possibly after the cached list was already delivered.
     */
    override fun getBudgetUsers(budgetId: Int): Observable<List<BudgetUser>> = getLocalUsers(budgetId)
        .mergeWith(fetchRemoteUsers(budgetId))
        .toObservable()

    override fun deleteBudgetUser(budgetId: Int, userId: Int): Completable {
        // The local row is removed only once the server confirms. A failed call leaves the cache
        // unchanged.
        return api.deleteUser(
            "Token ${prefs.token}",
            budgetId,
            userId
        )
            .doOnComplete { db.budgetUsersDao.deleteByBudgetAndUser(budgetId, userId) }
    }

    override fun setUserName(budgetId: Int, userId: Int, userName: String): Completable {
        // The name is nested under "user_names", giving {"user_names": {"user_id": 5, "name":
        // "Joint"}}.
        val param = hashMapOf("user_id" to userId, "name" to userName)
        val params = hashMapOf<String, Any>("user_names" to param)
        return api.setUserName(
            "Token ${prefs.token}",
            budgetId,
            params
        )
            .doOnComplete { db.budgetUsersDao.updateUserName(budgetId, userId, userName) }
    }

    /**
     * Only the name is sent to the server. The color is written locally, and only after the name
     * update succeeds.
     */
    override fun updateUser(user: BudgetUser): Completable {
        val param = hashMapOf("user_id" to user.userId, "name" to user.name)
        val params = hashMapOf<String, Any>("user_names" to param)
        return api.setUserName(
            "Token ${prefs.token}",
            user.budgetId,
            params
        )
            .doOnComplete {
                db.budgetUsersDao.updateUserNameAndColor(
                    user.budgetId,
                    user.userId,
                    user.name,
                    user.userColor
                )
            }
    }

    /**
     * The budget is stored and made the default before its users are fetched. If that fetch fails,
     * both changes stay in place while the Single errors.
     */
    override fun joinBudgetByQrCode(qrCode: String): Single<Budget> {
        val params = hashMapOf<String, Any>("qr" to qrCode)
        return api.acceptInvite("Token ${prefs.token}", params)
            .map(BudgetResponse::budget)
            .map(::mapBudgetRestToBudget)
            .doOnSuccess { db.budgetsDao.create(BudgetMapper.toBudgetLocal(it)) }
            .doOnSuccess { prefs.setDefaultBudgetId(it.id) }
            .flatMap { budget -> fetchRemoteUsers(budget.id).map { budget } }
    }

    /**
     * Follows the same flow as the QR join, but sends the code and codeword under "code" and
     * "password".
     */
    override fun joinBudgetByCode(code: String, codeWord: String): Single<Budget> {
        val params = hashMapOf<String, Any>("code" to code, "password" to codeWord)
        return api.acceptInvite("Token ${prefs.token}", params)
            .map(BudgetResponse::budget)
            .map(::mapBudgetRestToBudget)
            .doOnSuccess { db.budgetsDao.create(BudgetMapper.toBudgetLocal(it)) }
            .doOnSuccess { prefs.setDefaultBudgetId(it.id) }
            .flatMap { budget -> fetchRemoteUsers(budget.id).map { budget } }
    }

    /**
     * After unsubscribing, both the budget row and its member rows are removed from the cache.
     */
    override fun unlinkBudgetUser(budgetId: Int): Completable {
        return api.unsubscribeFromBudget(
            "Token ${prefs.token}",
            budgetId
        )
            .doOnComplete {
                db.budgetsDao.deleteById(budgetId)
                db.budgetUsersDao.deleteByBudgetId(budgetId)
            }
    }

    /**
     * Changes only the local database. No request is made, so the color reaches the server only
     * through other paths.
     */
    override fun setUserColor(userId: Int, color: Int) =
        Completable.fromAction { db.budgetUsersDao.updateUserColor(userId, color) }

    override fun saveBudgetUserFromJson(json: String?) = Single
        .fromCallable {
            // A null input or a missing key throws inside fromCallable. The Single then errors and
            // nothing is saved.
            val jsonObject: JsonObject = Gson().fromJson(json, JsonObject::class.java)
            // Saved users get the same default color that fetched users get when no local color
            // exists.
            BudgetUser(
                jsonObject["budget_id"].asInt,
                jsonObject["id"].asInt,
                jsonObject["name"].asString,
                -15494691
            )
        }
        .doOnSuccess { db.budgetUsersDao.create(BudgetUserMapper.toBudgetUserLocal(it)) }
}
