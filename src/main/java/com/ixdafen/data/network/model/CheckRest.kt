/*
 * Gson model of one check. Each annotation ties a short or snake_case JSON key to a property, so
 * the payload must use the key, not the property name.
 */
package com.ixdafen.data.network.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Some short keys map to unrelated names: "i" fills fdNumber and "n" fills status. Only
 * purchasesRawString is typed nullable.
 */
data class CheckRest(
        @SerializedName("id") @Expose val id: Int,
        @SerializedName("budget_id") @Expose val budgetId: Int,
        @SerializedName("fn") @Expose val fnNumber: String,
        @SerializedName("i") @Expose val fdNumber: String,
        @SerializedName("fp") @Expose val fpd: String,
        @SerializedName("n") @Expose val status: Int,
        @SerializedName("date") @Expose val dateInSeconds: Long,
        @SerializedName("sum") @Expose val value: Double,
        @SerializedName("raw_string") @Expose val rawString: String,
        @SerializedName("raw_purchases") @Expose val purchasesRawString: String?,
        @SerializedName("operations_count") @Expose val operationsCount: Int
)
