/*
 * A Gson-mapped envelope that reads the operations list from the JSON "data" array and the
 * "last_updated" number.
 */
package com.ixdafen.data.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.ixdafen.data.network.model.OperationRest

/**
 * lastUpdated is private, so only code inside this class can read it.
 */
data class OperationsResponse(@SerializedName("data")
                              @Expose
                              val operations: List<OperationRest>,
                              @SerializedName("last_updated")
                              @Expose
                              private val lastUpdated: Long)
