/*
 * Hosts the barcode view that CheckScanActivity uses as its capture screen, with a flashlight
 * toggle. CaptureManager takes the scan settings from the launching intent, runs the decoding, and
 * returns the result to the caller. This activity forwards its lifecycle and save-state calls to
 * CaptureManager. The torchOn flag changes only in the torch listener callbacks, so the flag and
 * the icon follow the view's reported torch state rather than the button taps.
 */
package com.ixdafen.mybudget.feature.checkscan

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.KeyEvent
import com.journeyapps.barcodescanner.CaptureManager
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.util.setGone
import kotlinx.android.synthetic.main.activity_custom_scanner.*

class CustomScannerActivity : Activity(), DecoratedBarcodeView.TorchListener {

    private lateinit var capture: CaptureManager
    private var torchOn: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_custom_scanner)
        // Registered before any toggle can happen, so every torch change reaches onTorchOn or
        // onTorchOff.
        barcodeView.setTorchListener(this)
        if (!hasFlashlight()) {
            flashlightImg.setGone()
        }
        flashlightImg.setOnClickListener { toggleTorch() }

        // Reads the options that IntentIntegrator placed in the intent, such as formats and beep,
        // and restores any saved state before starting to decode.
        this.capture = CaptureManager(this, barcodeView)
        capture.initializeFromIntent(intent, savedInstanceState)
        capture.decode()
    }

    override fun onResume() {
        super.onResume()
        capture.onResume()
    }

    override fun onPause() {
        super.onPause()
        capture.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        capture.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        capture.onSaveInstanceState(outState)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The barcode view handles key presses first; only keys it does not consume go to the
        // default handling.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event)
    }

    private fun hasFlashlight(): Boolean {
        return applicationContext.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
    }

    // The flag is read here but not written; it updates only when the view reports the change
    // through the callbacks below.
    private fun toggleTorch() {
        if (torchOn) {
            barcodeView.setTorchOff()
        } else {
            barcodeView.setTorchOn()
        }
    }

    override fun onTorchOn() {
        torchOn = true
        flashlightImg.setImageResource(R.drawable.ic_light_on_white_36dp)
    }

    override fun onTorchOff() {
        torchOn = false
        flashlightImg.setImageResource(R.drawable.ic_light_off_white_36dp)
    }

}
