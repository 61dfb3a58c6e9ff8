/*
 * Defines the single exception type for failed API calls, tagged as a network failure, an HTTP
 * error status or anything else. The companion factories build each kind, and for HTTP errors they
 * try to read the server's error text.
 */
package com.ixdafen.data.network

import com.google.gson.Gson
import retrofit2.Response
import java.io.IOException

/**
 * errorCode stays 0 unless httpError sets it to the HTTP status.
 */
class RetrofitException(message: String, val kind: Kind, cause: Throwable? = null, val errorCode: Int = 0) : RuntimeException(message, cause) {

    enum class Kind {
        NETWORK,
        HTTP,
        UNEXPECTED
    }

    companion object {
        fun networkError(message: String, exception: IOException): RetrofitException {
            return RetrofitException(message, Kind.NETWORK, exception)
        }

        fun httpError(response: Response<*>): RetrofitException {
            var errorsText: String
            // Any failure here, including a missing error body or unparsable JSON, falls back to
            // text such as "Error 404"; the body is closed either way.
            try {
                errorsText = Gson().fromJson(response.errorBody()!!.string(), ApiError::class.java).errorsText
            } catch (e: Exception) {
                e.printStackTrace()
                errorsText = "Error ${response.code()}"
            } finally {
                response.errorBody()?.close()
            }

            return RetrofitException(errorsText, Kind.HTTP, null, response.code())
        }

        fun unexpectedError(exception: Throwable): RetrofitException {
            return RetrofitException(exception.message ?: exception.toString(), Kind.UNEXPECTED, exception)
        }
    }
}
