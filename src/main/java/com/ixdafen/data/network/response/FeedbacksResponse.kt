/*
 * Gson unwraps the "data" array of a response into a list of FeedbackMessageRest items.
 */
package com.ixdafen.data.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.ixdafen.data.network.model.FeedbackMessageRest

data class FeedbacksResponse(
    @SerializedName("data")
    @Expose
    val messages: List<FeedbackMessageRest>
)
