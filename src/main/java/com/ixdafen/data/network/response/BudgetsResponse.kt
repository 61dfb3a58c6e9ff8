/*
 * Gson maps the "data" array of a response to a list of BudgetRest.
 */
package com.ixdafen.data.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.ixdafen.data.network.model.BudgetRest

data class BudgetsResponse(
    @SerializedName("data")
    @Expose
    val budgets: List<BudgetRest>
)
