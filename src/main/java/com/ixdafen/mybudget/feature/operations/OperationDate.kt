package com.ixdafen.mybudget.feature.operations

// Header item that groups the operations of one day
data class OperationDate(
    val dateInSeconds: Long
)
