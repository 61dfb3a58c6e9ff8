/*
 * Gson model of one total, read from "sum", for the span between the "from" and "to" values.
 */
package com.ixdafen.data.network.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class MonthSummaryRest(
        @SerializedName("from") @Expose val dateFrom: Long,
        @SerializedName("to") @Expose val dateTo: Long,
        @SerializedName("sum") @Expose val value: Double
)
