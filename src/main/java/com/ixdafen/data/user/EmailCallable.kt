package com.ixdafen.data.user

import java.util.concurrent.Callable

/**
 * Callable that returns the given email.
 */
internal class EmailCallable(private val email: String) : Callable<String> {

  /**
   * Returns the string given at construction, used as the completion value of resendEmail.
   */
  override fun call(): String {
    return getEmail()
  }

  fun getEmail(): String {
    return email
  }
}
