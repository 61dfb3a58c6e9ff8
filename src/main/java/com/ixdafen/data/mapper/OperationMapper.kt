/*
 * Converts operations between the stored model, the pending-sync queue model, the REST model and
 * the domain Operation. The final Operation argument is true only when the operation comes from
 * the sync queue.
 */
package com.ixdafen.data.mapper

import com.ixdafen.data.db.model.OperationLocal
import com.ixdafen.data.db.model.SyncOperationLocal
import com.ixdafen.data.network.model.OperationRest
import com.ixdafen.model.Operation

object OperationMapper {

/**
 * A null comment becomes an empty string here and in operationRestToDomain.
 */
fun operationLocalToDomain(operation: OperationLocal): Operation {
    return Operation(
            operation.id,
            operation.comment ?: "",
            operation.categoryId,
            operation.budgetId,
            operation.checkId,
            operation.userId,
            operation.value,
            operation.dateInSeconds,
            false)
}

/**
 * The queue entry has no user id, so 0 fills the slot the other mappers give to userId.
 */
fun syncOperationToDomain(syncOperation: SyncOperationLocal): Operation {
    return Operation(
            syncOperation.id,
            syncOperation.comment,
            syncOperation.categoryId,
            syncOperation.budgetId,
            syncOperation.checkId,
            0,
            syncOperation.value,
            syncOperation.dateInSeconds,
            true)
}

fun operationRestToDomain(operation: OperationRest): Operation {
    return Operation(
            operation.id,
            operation.comment ?: "",
            operation.categoryId,
            operation.budgetId,
            operation.checkId,
            operation.userId,
            operation.value,
            operation.dateInSeconds,
            false)
}

fun operationToLocal(operation: Operation) = OperationLocal(
        operation.id,
        operation.comment,
        operation.categoryId,
        operation.budgetId,
        operation.checkId,
        operation.userId,
        operation.value,
        operation.dateInSeconds)

/**
 * Drops userId, passes value and dateInSeconds ahead of the category and budget ids, and sets the
 * final field to false for each new queue entry.
 */
fun operationToSyncLocal(operation: Operation) = SyncOperationLocal(
        operation.id,
        operation.comment,
        operation.value,
        operation.dateInSeconds,
        operation.categoryId,
        operation.budgetId,
        operation.checkId,
        false)
}
