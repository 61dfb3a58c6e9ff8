/*
 * Gson model of one operation that refers to a category, a budget, a check and a user by integer
 * id and carries an amount.
 */
package com.ixdafen.data.network.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The JSON key "name" fills comment, which is the only nullable property, and "user_timestamp"
 * fills dateInSeconds.
 */
data class OperationRest(
        @SerializedName("id") @Expose val id: Int,
        @SerializedName("name") @Expose val comment: String?,
        @SerializedName("category_id") @Expose val categoryId: Int,
        @SerializedName("budget_id") @Expose val budgetId: Int,
        @SerializedName("check_id") @Expose val checkId: Int,
        @SerializedName("user_id") @Expose val userId: Int,
        @SerializedName("sum") @Expose val value: Double,
        @SerializedName("user_timestamp") @Expose val dateInSeconds: Long
)
