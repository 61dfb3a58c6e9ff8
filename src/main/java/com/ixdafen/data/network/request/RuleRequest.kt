/*
 * Wraps a RuleModelRest under the JSON key "periodic_rule", which differs from the property name
 * rule.
 */
package com.ixdafen.data.network.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.ixdafen.data.network.model.RuleModelRest

data class RuleRequest (
        @Expose @SerializedName("periodic_rule")val rule: RuleModelRest
)
