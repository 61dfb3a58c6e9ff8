/*
 * A budget member as returned by the server, with its user_id and name fields.
 */
package com.ixdafen.data.network.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BudgetUserRest(
        @Expose @SerializedName(value = "user_id") val userId: Int,
        @Expose @SerializedName(value = "name") val name: String
)
