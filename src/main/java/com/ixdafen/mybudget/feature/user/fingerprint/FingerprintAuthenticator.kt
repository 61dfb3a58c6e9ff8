package com.ixdafen.mybudget.feature.user.fingerprint

import android.content.Context
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat
import android.support.v4.os.CancellationSignal

/**
 * Listens to the fingerprint sensor through FingerprintManagerCompat and reports the outcome to an
 * AuthCallback.
 */
class FingerprintAuthenticator(context: Context) {

    interface AuthCallback {
        fun onAuthenticationError(errorCode: Int, errString: CharSequence)
        fun onAuthenticationSucceeded()
    }

    private val fingerprintManager = FingerprintManagerCompat.from(context)

    fun hasEnrolledFingerprints(): Boolean = fingerprintManager.hasEnrolledFingerprints()

    /**
     * A finger that does not match is not reported; the sensor keeps listening until a match or an
     * error.
     */
    fun authenticate(callback: AuthCallback) {
        fingerprintManager.authenticate(null, 0, CancellationSignal(), object : FingerprintManagerCompat.AuthenticationCallback() {
            override fun onAuthenticationError(errMsgId: Int, errString: CharSequence?) {
                callback.onAuthenticationError(errMsgId, errString ?: "")
            }

            override fun onAuthenticationSucceeded(result: FingerprintManagerCompat.AuthenticationResult?) {
                callback.onAuthenticationSucceeded()
            }
        }, null)
    }
}
