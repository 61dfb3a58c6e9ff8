/*
 * A budget as exchanged with the server; id and is_admin are marked to be read from responses but
 * not written.
 */
package com.ixdafen.data.network.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BudgetRest(
        @Expose(serialize = false) val id: Int,
        @Expose val name: String,
        @Expose val balance: Double,
        @Expose(serialize = false) @SerializedName(value = "is_admin") val admin: Boolean
)
