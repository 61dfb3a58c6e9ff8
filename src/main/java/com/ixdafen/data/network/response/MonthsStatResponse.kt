/*
 * Gson reads the top-level "incomes" and "expenses" arrays, not a "data" wrapper, each into a
 * MonthSummaryRest list.
 */
package com.ixdafen.data.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.ixdafen.data.network.model.MonthSummaryRest

data class MonthsStatResponse(
    @SerializedName("incomes")
    @Expose
    val incomes: List<MonthSummaryRest>,
    @SerializedName("expenses")
    @Expose
    val expenses: List<MonthSummaryRest>
)
