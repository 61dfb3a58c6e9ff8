/*
 * Wraps a BudgetRest object as the budget property for Gson serialization.
 */
package com.ixdafen.data.network.request

import com.google.gson.annotations.Expose
import com.ixdafen.data.network.model.BudgetRest

data class BudgetRequest(
        @Expose val budget: BudgetRest
)
