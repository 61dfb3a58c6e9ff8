/*
 * Gson model of one feedback message. id and body have no SerializedName, so their JSON keys are
 * the property names, while "author" fills isAuthor.
 */
package com.ixdafen.data.network.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class FeedbackMessageRest(
        @Expose val id: Int,
        @SerializedName("user_id") @Expose val userId: Int,
        @Expose val body: String,
        @SerializedName("author") @Expose val isAuthor: Boolean,
        @SerializedName("date") @Expose val dateInSeconds: Long
)
