/*
 * Shows a QR image for sharing one budget, whose id arrives in the "budget_id" extra written by
 * start. loadQrCode calls showLoading and asks AuthInteractor.getShareCode for that id. It then
 * encodes the returned code into a bitmap, which it keeps in qrBitmap. On success it calls
 * toggleMenu and puts the bitmap into imgQr; on error it switches to the retry view, whose button
 * calls loadQrCode again. Tapping the image opens qrBitmap in ImageActivity when one exists. Each
 * chain result is handed to disposables.a, and onDestroy calls disposables.a() unless
 * disposables.b() is true.
 */
package com.ixdafen.mybudget.feature.budget.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.ixdafen.core.BudgetResponse
import com.ixdafen.domain.interactor.auth.AuthInteractor
import com.ixdafen.mybudget.Ids.ViewIds
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.custom.activity.BaseActivity
import com.ixdafen.mybudget.custom.activity.ImageActivity
import com.ixdafen.mybudget.custom.view.RetryView
import com.ixdafen.mybudget.util.ViewUtils
import io.reactivex.l
import javax.inject.Inject

class ShareBudgetQRCodeActivity : BaseActivity() {
    @Inject
    lateinit var interactor: AuthInteractor

    private val disposables = io.reactivex.disposables.a_2()
    private var budgetId = 0
    /**
     * Set inside the mapping step of each load, so it holds the latest encoding result. It stays
     * null until a load reaches that step and becomes null again whenever encoding fails.
     */
    private var qrBitmap: Bitmap? = null

    override fun getToolbarTitle(): String {
        return getString(R.string.scan_qr_code_title)
    }

    override fun getLayoutResId() = R.layout.activity_share_budget_qr_code

    override fun isHomeEnabled(): Boolean {
        return false
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        MainApp.appComponent.inject(this)
        initToolbar()

        // Falls back to 0 when the extra is missing, and that 0 is passed to getShareCode
        // unchanged.
        budgetId = intent.getIntExtra("budget_id", 0)
        // A retry reruns the whole load with the same budgetId, starting again from showLoading.
        findViewById<RetryView>(ViewIds.retryView).setOnTryAgainClickListener {
            loadQrCode()
        }

        findViewById<ImageView>(ViewIds.imgQr).setOnClickListener{
            openImagePreview(qrBitmap)
        }

        // The first load starts only after budgetId is read and both listeners are attached.
        loadQrCode()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (!disposables.b()) {
            disposables.a()
        }
    }

    private fun loadQrCode() {
        showLoading()
        disposables.a(interactor.getShareCode(budgetId)
                .a(object : io.reactivex.b.g<BudgetResponse, l<Bitmap>>{
                    override fun a(budgetResponse: BudgetResponse): l<Bitmap>  {
                        // The field is assigned as soon as encoding finishes, before any view is
                        // updated. A WriterException leaves it null.
                        qrBitmap = createQrBitmapSafe(budgetResponse.code)
                        return l.a(qrBitmap)
                    }
                })
                .a(io.reactivex.a.b.a_2.a())
                .a(object : io.reactivex.b.f<Bitmap>{
                    override fun a(bitmap: Bitmap) {
                        toggleMenu()
                        findViewById<ImageView>(ViewIds.imgQr).setImageBitmap(bitmap)
                        ViewUtils.fadeIn(findViewById(ViewIds.imgQr), 250, 0L)
                    }
                }, object : io.reactivex.b.f<Throwable>{
                    override fun a(t: Throwable) {
                        // Failures from getShareCode and from the mapping step both end here. The
                        // throwable is neither shown nor logged; only the retry view changes.
                        toggleRetryView()
                    }
                }))
    }

    /**
     * Keeps WriterException out of the chain: the stack trace is printed and null is returned
     * instead of a bitmap.
     */
    private fun createQrBitmapSafe(str: String): Bitmap? {
        return try {
            encodeQrBitmap(str)
        } catch (ex: WriterException) {
            ex.printStackTrace()
            null
        }
    }

    private fun encodeQrBitmap(text: String): Bitmap {
        val writer = com.google.zxing.qrcode.b()
        val hintMap = java.util.HashMap<EncodeHintType, Any>()
        // The character set hint makes the encoder treat the text as UTF-8, which matters for
        // codes with non-ASCII characters.
        hintMap.put(EncodeHintType.CHARACTER_SET, "utf-8");
        val bitMatrix = writer.a(text, BarcodeFormat.QR_CODE, 256, 256, hintMap)
        val width = bitMatrix.f()
        val height = bitMatrix.g()
        // RGB_565 uses 16 bits per pixel and has no alpha channel. Only opaque black and white are
        // written, so that is enough.
        val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        // Both ranges include their upper bound, width - 1 and height - 1, so every cell is copied
        // exactly once: a true cell becomes black and a false one white. A 100 by 100 matrix takes
        // 10,000 setPixel calls.
        for (x in 0..width - 1) {
            for (y in 0..height - 1) {
                bmp.setPixel(x, y, if (bitMatrix.a(x, y)) Color.BLACK else Color.WHITE)
            }
        }
        return bmp
    }


    private fun toggleRetryView() {
        // Visibility is read before any ViewUtils call can change it. The fade pair therefore
        // plays only when the retry view was not VISIBLE on entry, and a repeat call while it is
        // visible skips both fades.
        val wasHidden = findViewById<RetryView>(ViewIds.retryView).visibility != View.VISIBLE

        val menuView: View = findViewById<LinearLayout>(ViewIds.viewMenu)
        ViewUtils.invisible(menuView)

        val retryView: View = findViewById<RetryView>(ViewIds.retryView)
        ViewUtils.hide(retryView)

        if (wasHidden) {
            ViewUtils.fadeOut(findViewById<LinearLayout>(ViewIds.viewMenu), 250, 0L)
            ViewUtils.fadeIn(findViewById<RetryView>(ViewIds.retryView), 250, 250L)
        }
    }

    private fun showLoading() {
        // As in toggleRetryView, visibility is sampled first, but here it is viewMenu's. The fades
        // play only when viewMenu was not VISIBLE on entry.
        val wasHidden = findViewById<LinearLayout>(ViewIds.viewMenu).visibility != View.VISIBLE

        val menuView: View = findViewById<LinearLayout>(ViewIds.viewMenu)
        ViewUtils.hide(menuView)

        val retryView: View = findViewById<RetryView>(ViewIds.retryView)
        ViewUtils.invisible(retryView)

        val progressView: View = findViewById<ProgressBar>(ViewIds.progressBar)
        ViewUtils.hide(progressView)

        val imageView: View = findViewById<ImageView>(ViewIds.imgQr)
        ViewUtils.show(imageView)

        if (wasHidden) {
            ViewUtils.fadeOut(findViewById<RetryView>(ViewIds.retryView), 250, 0L)
            ViewUtils.fadeIn(findViewById<LinearLayout>(ViewIds.viewMenu), 250, 250L)
        }
    }

    private fun toggleMenu() {
        // The whole body goes through runOnUiThread, so callers on any thread are fine. On the UI
        // thread the body runs at once rather than being posted.
        runOnUiThread {
            val wasHidden = findViewById<LinearLayout>(ViewIds.viewMenu).visibility != View.VISIBLE

            val menuView: View = findViewById<LinearLayout>(ViewIds.viewMenu)
            ViewUtils.hide(menuView)

            val retryView: View = findViewById<RetryView>(ViewIds.retryView)
            ViewUtils.invisible(retryView)

            val progressView: View = findViewById<ProgressBar>(ViewIds.progressBar)
            ViewUtils.show(progressView)

            val imageView: View = findViewById<ImageView>(ViewIds.imgQr)
            ViewUtils.hide(imageView)

            if (wasHidden) {
                ViewUtils.fadeOut(findViewById<RetryView>(ViewIds.retryView), 250, 0L)
                ViewUtils.fadeIn(findViewById<LinearLayout>(ViewIds.viewMenu), 250, 250L)
            }
        }
    }

    /**
     * Taps before any bitmap exists, or after the last encoding failed, do nothing. Otherwise
     * imgQr is passed along with the bitmap to ImageActivity.start.
     */
    private fun openImagePreview(bitmap: Bitmap?) {
        if (bitmap == null) {
            return
        }
        val imageView = findViewById<ImageView>(ViewIds.imgQr)
        ImageActivity.start(this, bitmap, imageView)
    }

    companion object {
        /**
         * Writes the "budget_id" extra that onCreate reads back, using the given context both to
         * build the intent and to start it.
         */
        fun start(context: Context, budgetId: Int) {
            val intent = Intent(context, ShareBudgetQRCodeActivity::class.java)
            intent.putExtra("budget_id", budgetId)
            context.startActivity(intent)
        }
    }
}
