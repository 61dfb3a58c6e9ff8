/*
 * Gson maps the "data" object of a response to one FeedbackMessageRest value.
 */
package com.ixdafen.data.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.ixdafen.data.network.model.FeedbackMessageRest

data class FeedbackResponse(
    @SerializedName("data")
    @Expose
    val message: FeedbackMessageRest
)
