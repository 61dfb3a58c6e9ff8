/*
 * Gson maps the "data" object of a response to a single BudgetRest value.
 */
package com.ixdafen.data.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.ixdafen.data.network.model.BudgetRest

data class BudgetResponse(
    @SerializedName("data")
    @Expose
    val budget: BudgetRest
)
