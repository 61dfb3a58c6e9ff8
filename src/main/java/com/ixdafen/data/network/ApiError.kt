package com.ixdafen.data.network

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The JSON body of a failed call; RetrofitException takes its message from errorsText.
 */
data class ApiError(
        @Expose @SerializedName("errors_text") val errorsText: String
)
