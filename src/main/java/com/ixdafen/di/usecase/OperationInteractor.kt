/*
 * Coordinates operations, categories, budgets, checks, feedback and budget users across seven
 * repositories plus a report file provider, mostly by forwarding each call and subscribing it on
 * the io scheduler. A few methods chain steps. deleteOperation and editOperation adjust the passed
 * Budget and store it through saveBudget after the repository succeeds. updatePendingOperation,
 * createOperations and saveOperationFromJson fetch the budget only after their repository call.
 * createReportFile exports fetched operations to a file, and getPurchaseCategory resolves a
 * category from a found operation.
 */
package com.ixdafen.di.usecase

import com.ixdafen.model.Category
import com.ixdafen.model.Operation
import com.ixdafen.model2.Budget
import com.ixdafen.model2.FeedbackMessage
import com.ixdafen.mybudget.prefs.AccountRepository
import com.ixdafen.mybudget.prefs.CategoryRepository
import com.ixdafen.mybudget.prefs.DeviceRepository
import com.ixdafen.mybudget.prefs.EventRepository
import com.ixdafen.mybudget.prefs.FileProvider2
import com.ixdafen.mybudget.prefs.OperationRepository
import com.ixdafen.mybudget.prefs.ProfileRepository
import com.ixdafen.mybudget.prefs.UserRepository
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * Most methods subscribe on Schedulers.io(). saveBudget and removePendingOperation call the
 * repository directly on the caller's thread.
 */
class OperationInteractor(private val operationsRepository: OperationRepository,
                          private val categoriesRepository: CategoryRepository,
                          private val budgetUsersRepository: AccountRepository,
                          private val budgetsRepository: ProfileRepository,
                          private val feedbackMessagesRepository: DeviceRepository,
                          private val checksRepository: EventRepository,
                          private val usersRepository: UserRepository,
                          private val fileProvider: FileProvider2) {

    /**
     * Returns whatever syncOperations returns, subscribed on io; the result type is inferred from
     * the repository.
     */
    fun syncOperations() =
            operationsRepository.syncOperations().subscribeOn(Schedulers.io())

    /**
     * budget is mutated in place. withdraw(value) is chained before saveBudget, so the profile
     * that gets saved already carries the withdrawal.
     */
    fun deleteOperation(budget: Budget,
                        operationId: Int,
                        checkId: Int,
                        value: Double): Completable {
        // Both doOnComplete callbacks sit after subscribeOn, so they run on the thread where
        // deleteOperation completes, and only if it succeeds; a failed delete leaves budget
        // unchanged and unsaved. An exception thrown by withdraw or saveBudget reaches the
        // subscriber as an error, even though deleteOperation has already completed.
        return operationsRepository
                .deleteOperation(budget.id, operationId, checkId)
                .subscribeOn(Schedulers.io())
                .doOnComplete { budget.withdraw(value) }
                .doOnComplete { saveBudget(budget) }
    }

    /**
     * Both values may be null and are handed to linkAccount unchanged, so null handling is left to
     * the repository.
     */
    fun updateProfile(budgetId: String?, budgetData: String?) = usersRepository
            .linkAccount(budgetId, budgetData)
            .subscribeOn(Schedulers.io())

    /**
     * The list goes to the repository as given; an empty list is not filtered out here.
     */
    fun sendOperations(operations: List<Operation>) = operationsRepository.sendOperations(operations)
            .subscribeOn(Schedulers.io())

    /**
     * from comes before to in both this signature and the repository call; swapping them at a call
     * site still compiles.
     */
    fun getOperations(budgetId: Int,
                      categoryId: Int,
                      from: Long,
                      to: Long,
                      withBudgetUsers: Boolean): Observable<List<Operation>> =
            operationsRepository
                    .getCategoryOperations(budgetId, categoryId, from, to, withBudgetUsers)
                    .subscribeOn(Schedulers.io())

    /**
     * Takes from before to, the same order as getOperations.
     */
    fun getOperationsByPeriod(budgetId: Int,
                              from: Long,
                              to: Long,
                              withCategories: Boolean,
                              withBudgetUsers: Boolean): Observable<List<Operation>> =
            operationsRepository.getOperationsInRange(budgetId, from, to, withCategories, withBudgetUsers)
                    .subscribeOn(Schedulers.io())

    /**
     * Fetches one category by id; getPurchaseCategory uses the same repository lookup.
     */
    fun getCategory(categoryId: Int): Single<Category> =
            categoriesRepository
                    .getCategoryById(categoryId)
                    .subscribeOn(Schedulers.io())


    /**
     * Arguments are forwarded in the same order; categoryId and budgetId are adjacent Ints, so
     * swapping them at a call site compiles without complaint.
     */
    fun createOperation(checkId: Int,
                        value: Double,
                        comment: String,
                        categoryId: Int,
                        budgetId: Int,
                        createdAt: Long): Single<Operation> =
            operationsRepository.createOperation(checkId,
                    value,
                    comment,
                    categoryId,
                    budgetId,
                    createdAt)
                    .subscribeOn(Schedulers.io())

    fun getCategoriesByType(budgetId: Int,
                            type: Int): Single<List<Category>> =
            categoriesRepository
                    .getCategoriesByType(budgetId, type)
                    .subscribeOn(Schedulers.io())

    /**
     * Fetches the remote operations for the range with both boolean flags set to true. It then
     * hands them to exportReport together with the column titles, separator, date format, file
     * name, encoding and precision. The file is built only after the fetch succeeds, and a failed
     * fetch skips the export. The separator and label strings are passed through without checks.
     */
    fun createReportFile(budgetId: Int,
                         from: Long,
                         to: Long,
                         separator: String,
                         reportDate: String,
                         reportCategory: String,
                         reportValue: String,
                         reportCurrency: String,
                         reportComment: String,
                         reportUser: String,
                         youText: String,
                         dateFormat: String,
                         fileName: String,
                         encoding: String,
                         precision: Int): Single<File> =
            operationsRepository
                    .getRemoteOperations(budgetId, from, to, true, true)
                    .flatMap { operations ->
                        fileProvider.exportReport(separator,
                                reportDate,
                                reportCategory,
                                reportValue,
                                reportCurrency,
                                reportComment,
                                reportUser,
                                youText,
                                dateFormat,
                                fileName,
                                encoding,
                                precision,
                                operations)
                    }
                    .subscribeOn(Schedulers.io())

    /**
     * andThen subscribes to getBudget only after updatePendingOperation completes, so the
     * returned budget is read after the save; a failed save skips the read.
     */
    fun updatePendingOperation(operation: Operation, oldValue: Double): Single<Budget> {

        // The trailing subscribeOn puts the update's subscription on io; getBudget is subscribed
        // by andThen on the thread where the update completes.
        return operationsRepository
                .updatePendingOperation(operation, oldValue)
                .andThen(budgetsRepository.getBudget(operation.budgetId))
                .subscribeOn(Schedulers.io())

    }

    /**
     * withdraw(oldValue) and then deposit(newValue) act on the same budget instance that
     * saveBudget saves, so both adjustments end up in the stored profile.
     */
    fun editOperation(budget: Budget,
                      operationId: Int,
                      oldValue: Double,
                      newValue: Double,
                      comment: String,
                      newDate: Long): Single<Operation> =
            operationsRepository
                    .updateOperation(budget.id, operationId, newValue, comment, newDate)
                    .subscribeOn(Schedulers.io())
                    .doOnSuccess { budget.withdraw(oldValue) }
                    .doOnSuccess { budget.deposit(newValue) }
                    .doOnSuccess { saveBudget(budget) }


    /**
     * The JSON string may be null and goes to the repository unchecked.
     */
    fun saveFeedbackMessageFromJson(feedbackJson: String?): Single<FeedbackMessage> =
            feedbackMessagesRepository
                    .saveFeedbackMessageFromJson(feedbackJson)
                    .subscribeOn(Schedulers.io())

    fun getPurchaseCategory(
            purchaseName: String,
            budgetId: Int): Single<Category> =
            operationsRepository
                    .findOperation(purchaseName, budgetId)
                    .subscribeOn(Schedulers.io())
                    .flatMap {
                        // Runs only after findOperation emits, using the found operation's
                        // categoryId; if findOperation fails, the lookup is skipped and its error
                        // reaches the subscriber.
                        categoriesRepository.getCategoryById(it.categoryId)
                    }

    /**
     * Each value saveOperations emits is paired with the budget for the same budgetId, read after
     * the save; a failed budget read fails the whole stream.
     */
    fun createOperations(operations: List<Operation>, budgetId: Int) =
            operationsRepository
                    .saveOperations(operations, budgetId)
                    .subscribeOn(Schedulers.io())
                    .flatMap { operation -> budgetsRepository.getBudget(budgetId).map { Pair(operation, it) } }

    /**
     * No scheduler is applied here, so saveBudget is called on the caller's thread.
     */
    fun saveBudget(budget: Budget) {
        // Whatever saveBudget returns is not passed back, so a caller cannot wait on the write.
        // deleteOperation and editOperation call this from their success callbacks, so there it
        // runs on the thread those streams complete on.
        budgetsRepository.saveBudget(budget)
    }

    /**
     * The same lookup that updatePendingOperation, createOperations and saveOperationFromJson
     * chain after their repository calls is exposed here on its own.
     */
    fun getBudget(budgetId: Int) =
            budgetsRepository
                    .getBudget(budgetId)
                    .subscribeOn(Schedulers.io())


    /**
     * Null JSON is passed through unchecked; the result type is inferred from saveCheckFromJson.
     */
    fun saveCheckFromJson(checkJson: String?) = checksRepository
            .saveCheckFromJson(checkJson)
            .subscribeOn(Schedulers.io())


    /**
     * The budget is looked up by operation.budgetId. The trailing subscribeOn puts the
     * saveOperationFromJson subscription on the io scheduler.
     */
    fun saveOperationFromJson(json: String?): Single<Pair<Operation, Budget>> {

        // The budget fetch starts only after the operation is emitted, so a failed save skips it
        // and the error reaches the subscriber.
        return operationsRepository.saveOperationFromJson(json)
                .flatMap { operation -> budgetsRepository.getBudget(operation.budgetId).map { Pair(operation, it) } }
                .subscribeOn(Schedulers.io())
    }

    /**
     * Runs synchronously with no scheduler, and any value removePendingOperation returns is
     * discarded.
     */
    fun removePendingOperation(operationId: Int) {
        operationsRepository.removePendingOperation(operationId)
    }

    /**
     * Answers from isPendingOperation subscribed on io, unlike removePendingOperation, which runs
     * at once.
     */
    fun isPendingOperation(operationId: Int) = operationsRepository.isPendingOperation(operationId)
            .subscribeOn(Schedulers.io())

    /**
     * Null JSON goes to saveBudgetUserFromJson unchecked, with the result type inferred from that
     * call.
     */
    fun saveBudgetUserFromJson(json: String?) = budgetUsersRepository.saveBudgetUserFromJson(json)
            .subscribeOn(Schedulers.io())

}
