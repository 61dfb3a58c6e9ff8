/*
 * A Gson-mapped envelope that reads the JSON "data" array into a list of rule models, one per
 * array element.
 */
package com.ixdafen.data.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.ixdafen.data.network.model.RuleModelRest

data class RulesResponse(@SerializedName("data")
                         @Expose
                         val rules: List<RuleModelRest>)
