/*
 * Parses the raw VK response JSON into a VkUser for authWithVk. It joins the first entry's id and
 * its first and last names, separated by a space, with the token and locale it is given. Input
 * that is not JSON, or a missing field, makes call() throw.
 */
package com.ixdafen.data.user

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.ixdafen.data.network.model.VkUser
import java.util.concurrent.Callable

/**
 * Factory to create [VkUser] from the VK response JSON.
 */
internal class VkUserFactory(private val vkResponse: String, private val vkToken: String,
                             private val locale: String) : Callable<VkUser> {

  override fun call(): VkUser {
    return buildVkUser()
  }

  private fun buildVkUser(): VkUser {
    val vkObject = Gson().fromJson(vkResponse, JsonObject::class.java)
    // Only element 0 of the "response" array is read; an empty array throws
    // IndexOutOfBoundsException.
    val responseObject = vkObject.getAsJsonArray("response")[0].asJsonObject
    val firstName = responseObject["first_name"].asString
    val lastName = responseObject["last_name"].asString
    val id = responseObject["id"].asLong

    val fullName = "$firstName $lastName"
    return VkUser(id,
        vkToken,
        locale,
        fullName)
  }
}
