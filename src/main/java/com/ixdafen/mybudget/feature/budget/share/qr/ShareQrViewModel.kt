/*
 * Requests a budget invite from the interactor, renders the invite's code as a QR bitmap, and
 * publishes progress, the bitmap and failures through LiveData for the activity. loadQr posts true
 * first, then posts false once the request ends either way. Success posts the bitmap and failure
 * posts a one-shot Event.
 */
package com.ixdafen.mybudget.feature.budget.share.qr

import android.annotation.SuppressLint
import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.ixdafen.data.event.Event
import com.ixdafen.di.repository.UserInteractor
import com.ixdafen.mybudget.custom.activity.ImageActivity
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

@SuppressLint("CheckResult")
class ShareQrViewModel(interactor: UserInteractor, private val budgetId: Int) : ViewModel() {

    val completionEvents = MutableLiveData<Event<Unit>>()
    val loadingState = MutableLiveData<Boolean>()
    val qrBitmap = MutableLiveData<Bitmap>()

    private val mInteractor: UserInteractor = interactor

    /**
     * This does nothing until a bitmap has been posted, and otherwise it starts the image screen
     * with the tapped view passed along.
     */
    fun shareQrImage(activity: Activity, sharedView: View){
        qrBitmap.value?.let { ImageActivity.Launcher.start(activity,it,sharedView) }
    }

    fun loadQr() {
        loadingState.postValue(true)

        // Because postValue is used here, these updates can come from whatever thread the
        // interactor's Single emits on.
        mInteractor.createInvite(budgetId)
            .flatMap { Single.just(getQrCode(it.qrCode)) }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnEvent { _, _ -> loadingState.postValue(false) }
            .subscribe(
                { qrBitmap.postValue(it) },
                { completionEvents.postValue(Event(Unit)) }
            )
    }

    /**
     * A WriterException from encoding is printed and turned into null instead of propagating.
     */
    private fun getQrCode(code: String?): Bitmap? {
        return try {
            return renderQrBitmap(code)
        } catch (e: WriterException) {
            e.printStackTrace()
            null
        }
    }

    private fun renderQrBitmap(text: String?): Bitmap {
        val writer = QRCodeWriter()

        val hints = HashMap<EncodeHintType, Any>()
        hints[EncodeHintType.CHARACTER_SET] = "utf-8"
        val size = 256 //pixels
        // This asks for a 256 by 256 matrix, and the loop below paints every set cell black and
        // every other cell white, one bitmap pixel per cell.
        val bitMatrix = writer.encode(text, BarcodeFormat.QR_CODE, size, size, hints)
        val bmp = Bitmap.createBitmap(bitMatrix.width, bitMatrix.height, Bitmap.Config.RGB_565)
        for (x in 0 until bitMatrix.width) {
            for (y in 0 until bitMatrix.height) {
                bmp.setPixel(x, y, if (bitMatrix[x, y]) Color.BLACK else Color.WHITE)
            }
        }
        return bmp
    }
}
