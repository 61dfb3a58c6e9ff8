/*
 * Capture screen that hosts a barcode view, hands decoding and the camera lifecycle to a
 * CaptureManager configured from the launching intent, and adds a flash button. The torch flag and
 * the button icon change only in the TorchListener callbacks, and the button decides which way to
 * toggle from that flag.
 */
package com.ixdafen.scanner

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.KeyEvent
import com.journeyapps.barcodescanner.CaptureManager
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.ixdafen.mybudget.util.setGone
import kotlinx.android.synthetic.main.activity_custom_scanner.*

class CustomScannerActivity : Activity(), DecoratedBarcodeView.TorchListener {
    private lateinit var capture: CaptureManager
    // Mirrors the torch state the view reports, not the last request.
    private var torchOn: Boolean = false

    // Toggles the torch
    private fun syncTorch() {
        if (torchOn) {
            barcodeView.setTorchOff()
        } else {
            barcodeView.setTorchOn()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_custom_scanner)

        barcodeView.setTorchListener(this)

        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            flashlightImg.setGone()
        }
        flashlightImg.setOnClickListener { syncTorch() }

        val managerCapture = CaptureManager(this, barcodeView)
        // Reads scan options from the launching intent and restores saved state before decode
        // starts a scan.
        managerCapture.initializeFromIntent(intent, savedInstanceState)
        managerCapture.decode()
        capture = managerCapture
    }

    // Lifecycle calls are forwarded so the manager starts and releases the camera in step with the
    // activity.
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

    // The barcode view gets the first claim on key presses, and default handling runs only when it
    // does not consume them.
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event)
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
