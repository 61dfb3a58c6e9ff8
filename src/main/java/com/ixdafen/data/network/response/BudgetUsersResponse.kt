/*
 * Gson unwraps the "data" array of a response into a list of BudgetUserRest items.
 */
package com.ixdafen.data.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.ixdafen.data.network.model.BudgetUserRest

data class BudgetUsersResponse(
    @SerializedName("data")
    @Expose
    val users: List<BudgetUserRest>
)
