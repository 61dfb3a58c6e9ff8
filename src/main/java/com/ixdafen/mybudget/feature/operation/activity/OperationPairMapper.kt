/*
 * An RxJava Function that pairs the Operation fixed at construction with each Budget it maps,
 * operation first.
 */
package com.ixdafen.mybudget.feature.operation.activity

import com.ixdafen.model2.Budget
import com.ixdafen.model.Operation
import io.reactivex.functions.Function

internal class OperationPairMapper(private val operation: Operation) : Function<Budget, Pair<Operation, Budget>> {
    override fun apply(budget: Budget): Pair<Operation, Budget> {
        return Pair(operation, budget)
    }
}
