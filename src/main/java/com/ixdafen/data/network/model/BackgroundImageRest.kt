/*
 * Holds one background image URL from the server, which may be null.
 */
package com.ixdafen.data.network.model

import com.google.gson.annotations.Expose

data class BackgroundImageRest(
        @Expose var url: String?
)
