/*
 * Keeps a budget's operations in step between the REST API and the local ORMLite database,
 * returning them as RxJava streams. Reads merge rows cached from the server with rows still
 * waiting in the pending-sync table, and some reads also fetch from the network first, which
 * replaces the cached rows for that range. The merged list is sorted newest first by
 * operationComparator and may then get its category and budget user attached. New operations go
 * into the pending table first, with the budget balance and check count adjusted locally;
 * syncOperations later pushes each pending row to the server, stores the server copy and drops the
 * pending row. Every API call gets prefs.token prefixed with "Token " as its first argument.
 */
package com.ixdafen.data.repository.operations

import com.google.gson.Gson
import com.j256.ormlite.misc.TransactionManager
import com.ixdafen.data.db.DatabaseHelper
import com.ixdafen.data.db.mapper.BudgetMapper
import com.ixdafen.data.db.mapper.BudgetUserMapper
import com.ixdafen.data.db.mapper.CategoryMapper
import com.ixdafen.data.mapper.OperationMapper
import com.ixdafen.data.network.OperationsApi
import com.ixdafen.data.network.response.OperationResponse
import com.ixdafen.model.Operation
import com.ixdafen.mybudget.prefs.OperationRepository
import com.ixdafen.mybudget.prefs.SettingsStore
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

class OperationRepositoryImpl(
        private val api: OperationsApi,
        private val prefs: SettingsStore,
        private val db: DatabaseHelper
) : OperationRepository {

    /**
     * Orders by dateInSeconds descending, then by id descending on equal dates. For example, dates
     * 100 and 200 put 200 first; two operations at date 100 with ids 3 and 5 come out as 5 then 3.
     */
    private val operationComparator = Comparator<Operation> { o1, o2 ->
        if(o1.dateInSeconds > o2.dateInSeconds)
            -1
        else if(o1.dateInSeconds < o2.dateInSeconds)
            1
        else if(o1.id < o2.id)
            1
        else
            -1
    }

    private fun fetchCategoryOperations(budgetId: Int, categoryid: Int, from: Long, to: Long): Single<List<Operation>> {
        // On success the server list replaces the cached rows for this category between from and
        // to, so rows deleted on the server disappear locally too.
        return api.getCategoryOperations("Token " + prefs.token, budgetId, categoryid, from, to)
                .map { it.operations.map { OperationMapper.operationRestToDomain(it) } }
                .doOnSuccess {
                    db.operationDao.replaceForCategoryInRange(categoryid, it.map { OperationMapper.operationToLocal(it) }, from, to)
                }
    }

    private fun getLocalCategoryOperations(categoryId: Int, from: Long, to: Long): Observable<List<Operation>> {
        // fromCallable defers the database read until subscription, so no query runs when the
        // Observable is built.
        return Observable.fromCallable { db.operationDao.getByCategoryInRange(categoryId, from, to) }
                .map { it.map { OperationMapper.operationLocalToDomain(it) } }
    }


    override fun syncOperations(): Completable {
        // Collects every unfinished pending row and hands the whole list to sendOperations once
        // the query has run.
        return Single.fromCallable { db.syncOperationsDao.findUnfinished() }
                .map { it.map { OperationMapper.syncOperationToDomain(it) } }
                .flatMapCompletable { sendOperations(it) }
    }

    override fun deleteOperation(budgetId: Int, operationId: Int, checkId: Int): Completable {
        // The local row is deleted only after the server confirms. The check count is then
        // decremented, and only for an operation attached to a check (checkId not 0).
        return api.deleteOperation("Token " + prefs.token, budgetId, operationId)
                .doOnComplete { db.operationDao.deleteById(operationId) }
                .doOnComplete {
                    if(checkId != 0)
                        db.checksDao.decrementOperationsCount(checkId)
                }
    }

    /**
     * Pushes one pending operation to the server; syncId is the pending-table id that is removed
     * once the server accepts it.
     */
    fun createOperation(syncId: Int, checkId: Int, budgetId: Int, category: Int, value: Double, comment: String, date: Long): Completable {

        // The request body nests the fields as {"operation": {sum, name, check_id?,
        // user_timestamp}}.
        val body = HashMap<String, Any>()
        val param = HashMap<String, Any>()

        param.put("sum", value)
        param.put("name", comment)

        if(checkId != 0)
            param.put("check_id", checkId)

        param.put("user_timestamp", date)
        body.put("operation", param)

        return api.createOperation("Token " + prefs.token, budgetId, category, body)
                .map { OperationMapper.operationRestToDomain(it.operation) }
                .doOnSuccess {
                    // Storing the server copy and deleting the pending row share one transaction,
                    // so the operation never ends up both pending and cached, or in neither table.
                    TransactionManager.callInTransaction(db.connectionSource, {
                        db.operationDao.createOrUpdate(OperationMapper.operationToLocal(it))
                        db.syncOperationsDao.deleteById(syncId)

                    })
                }.ignoreElement()
    }

    /**
     * Only the pending table is updated; the budget is then adjusted by withdrawing oldValue and
     * depositing operation.value, so oldValue must be the amount applied before this edit.
     */
    override fun updatePendingOperation(operation: Operation, oldValue: Double): Completable {
        return Completable.fromAction {
            db.syncOperationsDao.updateOperation(OperationMapper.operationToSyncLocal(operation))
        }
                .doOnComplete {
                    // Example: oldValue 50 and a new value of 80 give a net change of +30 to the
                    // stored budget.
                    val budget = BudgetMapper.toBudget(db.budgetsDao.getById(operation.budgetId))
                    budget.withdraw(oldValue)
                    budget.deposit(operation.value)
                    db.budgetsDao.updateBudget(BudgetMapper.toBudgetLocal(budget))
                }
    }

    override fun sendOperations(operations: List<Operation>): Completable {
        // Sends the operations one by one and stops at the first failure
        operations.forEach {
            // blockingGet on a Completable waits on the calling thread and returns the error, or
            // null on success. Operations sent before a failure stay sent, and their pending rows
            // are already deleted.
            val op = createOperation(it.id, it.checkId, it.budgetId, it.categoryId, it.value, it.comment, it.dateInSeconds).blockingGet()
            if (op != null)
                return Completable.error(op)

        }
        return Completable.complete()
    }

    override fun getCategoryOperations(budgetId: Int, categoryid: Int, from: Long, to: Long, withBudgetUsers: Boolean): Observable<List<Operation>> {
        // concatWith emits twice: the cached list first, then the list fetched from the server
        // once it arrives. Each emission passes through the steps below.
        return getLocalCategoryOperations(categoryid, from, to)
                .concatWith(fetchCategoryOperations(budgetId, categoryid, from, to).toObservable())
                .flatMap {
                    // Pending rows for the same category and date range are appended, so unsent
                    // operations show next to the server ones.
                    val operations = db.syncOperationsDao.findByCategoryIdAndDate(categoryid, from, to)
                            .map { OperationMapper.syncOperationToDomain(it) }
                    Observable.just(it.plus(operations).sortedWith(operationComparator))
                }
                .flatMap {
                    if(withBudgetUsers) {
                        val budgetUsers = db.budgetUsersDao.findByBudgetId(budgetId).map{BudgetUserMapper.toBudgetUser(it)}
                        // Each operation gets the budget user whose userId matches its own, or
                        // null when none matches.
                        it.forEach { it.budgetUser = budgetUsers.firstOrNull { budgetUser -> budgetUser.userId == it.userId } }
                        Observable.just(it)
                    } else {
                        Observable.just(it)
                    }
                }
    }

    override fun getOperationsInRange(budgetId: Int, from: Long, to: Long, withCategories: Boolean, withBudgetUsers: Boolean): Observable<List<Operation>> {
        // Single.concatWith returns a Flowable, hence toObservable; the stream emits the cached
        // result and then the remote one.
        return getLocalOperations(budgetId, from, to)
                .concatWith(getRemoteOperations(budgetId, from, to))
                .toObservable()
                .flatMap {
                    val operations = db.syncOperationsDao.findByBudgetIdAndDate(budgetId, from, to)
                            .map { OperationMapper.syncOperationToDomain(it) }
                    // getLocalOperations and getRemoteOperations already append pending rows, so
                    // entries whose sync flag is set are dropped before the pending rows are added
                    // again; this keeps each pending operation from appearing twice.
                    Observable.just(it.filter { !it.sync }.plus(operations).sortedWith(operationComparator))
                }
                .flatMap {
                    if(withCategories) {
                        val categories = db.categoriesDao.getByBudget(budgetId).map{ CategoryMapper.toCategory(it) }
                        // category stays null for an operation whose categoryId is not among the
                        // budget's stored categories.
                        it.forEach{ it.category = categories.firstOrNull{ category -> category.id == it.categoryId} }
                        Observable.just(it)
                    } else {
                        Observable.just(it)
                    }
                }
                .flatMap {
                    if(withBudgetUsers) {
                        val budgetUsers = db.budgetUsersDao.findByBudgetId(budgetId).map{ BudgetUserMapper.toBudgetUser(it) }
                        it.forEach{ it.budgetUser = budgetUsers.firstOrNull{ budgetUser -> budgetUser.userId == it.userId} }
                        Observable.just(it)
                    } else {
                        Observable.just(it)
                    }
                }
    }

    /**
     * Creates an operation offline: it is stored only in the pending table with id 0 and userId 0
     * until syncOperations sends it.
     */
    override fun createOperation(checkId: Int, value: Double, comment: String, categoryId: Int, budgetId: Int, date: Long): Single<Operation> {
        return Single.fromCallable {
            val operation = Operation(id = 0, comment = comment, categoryId = categoryId, budgetId = budgetId, checkId = checkId, userId = 0, value = value, dateInSeconds = date, sync = true)
            val local = OperationMapper.operationToSyncLocal(operation)
            db.syncOperationsDao.insert(local)
            // The id is read back from the stored row after the insert, so callers get the
            // pending-table id that createOperation(syncId, ...) later uses as syncId.
            operation.id = local.id
            operation
        }
                .doOnSuccess {
                    // The balance changes as soon as the operation is queued. This step, the check
                    // increment and the insert are separate writes, not one transaction.
                    val budget = BudgetMapper.toBudget(db.budgetsDao.getById(budgetId))
                    budget.deposit(value)
                    db.budgetsDao.updateBudget(BudgetMapper.toBudgetLocal(budget))
                }
                .doOnSuccess {
                    // Increments the operation count of the check, mirroring deleteOperation.
                    if (checkId != 0)
                        db.checksDao.incrementOperationsCount(checkId)
                }
    }

    override fun getLocalOperationsByCheck(budgetId: Int, checkId: Int): Single<List<Operation>> {
        // Reads only the database: operations cached for the check plus pending ones, with
        // categories and budget users always attached.
        return Single.fromCallable { db.operationDao.getByCheck(checkId) }
                .map { it.map { OperationMapper.operationLocalToDomain(it) } }
                .flatMap {
                    val operations = db.syncOperationsDao.findByCheckId(checkId)
                            .map { OperationMapper.syncOperationToDomain(it) }
                    Single.just(it.plus(operations).sortedWith(operationComparator))
                }
                .flatMap {
                    val categories = db.categoriesDao.getByBudget(budgetId).map{ CategoryMapper.toCategory(it) }
                    it.forEach{ it.category = categories.firstOrNull{ category -> category.id == it.categoryId} }
                    Single.just(it)
                }
                .flatMap {
                    val budgetUsers = db.budgetUsersDao.findByBudgetId(budgetId).map{ BudgetUserMapper.toBudgetUser(it) }
                    it.forEach{ it.budgetUser = budgetUsers.firstOrNull{ budgetUser -> budgetUser.userId == it.userId} }
                    Single.just(it)
                }
    }

    override fun updateOperation(budgetId: Int, operationId: Int, value: Double, comment: String, date: Long): Single<Operation> {
        // Same body as createOperation but without check_id. On success only the cached row is
        // updated; the budget balance is not touched here.
        val body = HashMap<String, Any>()
        val param = HashMap<String, Any>()

        param.put("sum", value)
        param.put("name", comment)

        param.put("user_timestamp", date)
        body.put("operation", param)
        return api.editOperation("Token " + prefs.token, budgetId, operationId, body)
                .map { OperationMapper.operationRestToDomain(it.operation) }
                .doOnSuccess {
                    db.operationDao.update(OperationMapper.operationToLocal(it))
                }
    }

    override fun getLocalOperations(budgetId: Int, from: Long, to: Long): Single<List<Operation>> {
        // Cached rows for the budget and range with pending rows appended, sorted newest first; no
        // network call.
        return Single.fromCallable { db.operationDao.getByBudgetInRange(budgetId, from, to)  }
                .map { it.map { OperationMapper.operationLocalToDomain(it) } }
                .flatMap {
                    val operations = db.syncOperationsDao.findByBudgetIdAndDate(budgetId, from, to)
                            .map { OperationMapper.syncOperationToDomain(it) }
                    Single.just(it.plus(operations).sortedWith(operationComparator))
                }
    }

    override fun saveOperationFromJson(json: String?): Single<Operation> {
        return Single.fromCallable {
            // The message is expected to wrap the operation in the same response shape the API
            // returns for a created operation.
            OperationMapper.operationRestToDomain(Gson().fromJson(json, OperationResponse::class.java).operation)
        }
                .doOnSuccess {
                    // createOrUpdate lets a repeated message for the same operation overwrite the
                    // row instead of adding one.
                    // The balance is changed only when the row is new.
                    if (db.operationDao.createOrUpdate(OperationMapper.operationToLocal(it)).isCreated) {
                        val budget = BudgetMapper.toBudget(db.budgetsDao.getById(it.budgetId))
                        budget.deposit(it.value)
                        db.budgetsDao.updateBudget(BudgetMapper.toBudgetLocal(budget))
                    }
                }
    }

    override fun findOperation(comment: String, budgetId: Int): Single<Operation> {
        return Single.fromCallable {
            // Only the first match is used; an empty result makes it[0] throw, and fromCallable
            // turns that into an error of the Single.
            db.operationDao.searchByComment(comment, budgetId)
        }
                .map { OperationMapper.operationLocalToDomain(it[0]) }
    }

    override fun saveOperations(operations: List<Operation>, budgetId: Int): Single<List<Operation>> {
        return Single.fromCallable {
            // The rows inserted here are the ones returned at the end, so callers see the ids the
            // pending table assigned.
            val localOperations = operations.map { OperationMapper.operationToSyncLocal(it) }
            db.syncOperationsDao.insertAll(localOperations)
            localOperations
        }
                .doOnSuccess { operations ->
                    val budget = BudgetMapper.toBudget(db.budgetsDao.getById(budgetId))
                    // Check counter increments and the budget write commit together. The budget
                    // read and the inserts above happen outside this transaction.
                    TransactionManager.callInTransaction(db.connectionSource, {
                        operations.forEach {
                            if (it.checkId != 0)
                                db.checksDao.incrementOperationsCount(it.checkId)
                            budget.deposit(it.value)
                        }
                        db.budgetsDao.updateBudget(BudgetMapper.toBudgetLocal(budget))
                    })
                }
                .map { it.map { OperationMapper.syncOperationToDomain(it) } }
    }

    override fun removePendingOperation(operationId: Int) {
        // Runs synchronously on the caller's thread, unlike the other methods, which return Rx
        // types.
        db.syncOperationsDao.deleteById(operationId)
    }

    override fun hasPendingOperations(): Single<Boolean> {
        // True while at least one pending row is still unfinished.
        return Single.fromCallable { db.syncOperationsDao.countUnfinished() }
                .map { it > 0 }
    }

    override fun isPendingOperation(operationId: Int): Single<Boolean> {
        // ORMLite queryForId returns null when no row has that id, so this is true only for
        // operations still in the pending table.
        return Single.fromCallable { db.syncOperationsDao.queryForId(operationId) != null }
    }

    override fun getOperationsByCheck(budgetId: Int, checkId: Int): Single<List<Operation>> {
        // Fetches by check only; budgetId is used just to look up categories and budget users.
        return api.getOperationByCheckId("Token " + prefs.token, checkId)
                .map { it.operations.map { OperationMapper.operationRestToDomain(it) } }
                .doOnSuccess { db.operationDao.replaceForCheck(checkId, it.map { OperationMapper.operationToLocal(it) }) }
                .flatMap {
                    val operations = db.syncOperationsDao.findByCheckId(checkId)
                            .map { OperationMapper.syncOperationToDomain(it) }
                    Single.just(it.plus(operations).sortedWith(operationComparator))
                }
                .flatMap {
                    val categories = db.categoriesDao.getByBudget(budgetId).map{ CategoryMapper.toCategory(it) }
                    it.forEach{ it.category = categories.firstOrNull{ category -> category.id == it.categoryId} }
                    Single.just(it)
                }
                .flatMap {
                    val budgetUsers = db.budgetUsersDao.findByBudgetId(budgetId).map{ BudgetUserMapper.toBudgetUser(it) }
                    it.forEach{ it.budgetUser = budgetUsers.firstOrNull{ budgetUser -> budgetUser.userId == it.userId} }
                    Single.just(it)
                }
    }

    override fun getRemoteOperations(budgetId: Int, from: Long, to: Long, withCategories: Boolean, withBudgetUsers: Boolean): Single<List<Operation>> {
        // Fetches the budget's history for the period and replaces the cached rows between from
        // and to with it.
        return api.getHistoryInPeriod("Token " + prefs.token, budgetId, from, to)
                .map { it.operations.map { OperationMapper.operationRestToDomain(it) } }
                .doOnSuccess { db.operationDao.replaceForBudgetInRange(budgetId, it.map { OperationMapper.operationToLocal(it) }, from, to) }
                .flatMap {
                    val operations = db.syncOperationsDao.findByBudgetIdAndDate(budgetId, from, to)
                            .map { OperationMapper.syncOperationToDomain(it) }
                    // Pending rows in the same range are appended, so the result already contains
                    // unsent operations; getOperationsInRange relies on this when it removes
                    // entries with the sync flag set.
                    Single.just(it.plus(operations).sortedWith(operationComparator))
                }
                .flatMap {
                    if(withCategories) {
                        val categories = db.categoriesDao.getByBudget(budgetId).map{ CategoryMapper.toCategory(it) }
                        it.forEach{ it.category = categories.firstOrNull{ category -> category.id == it.categoryId} }
                        Single.just(it)
                    } else {
                        Single.just(it)
                    }
                }
                .flatMap {
                    if(withBudgetUsers) {
                        val budgetUsers = db.budgetUsersDao.findByBudgetId(budgetId).map{ BudgetUserMapper.toBudgetUser(it) }
                        it.forEach{ it.budgetUser = budgetUsers.firstOrNull{ budgetUser -> budgetUser.userId == it.userId} }
                        Single.just(it)
                    } else {
                        Single.just(it)
                    }
                }
    }
}
