/*
 * A Gson-mapped envelope that holds one rule model read from the JSON "data" key.
 */
package com.ixdafen.data.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.ixdafen.data.network.model.RuleModelRest

data class RuleResponse(@SerializedName("data")
                        @Expose
                        val rule: RuleModelRest)
