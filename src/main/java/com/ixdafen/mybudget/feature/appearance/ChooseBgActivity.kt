/*
 * Lets the user pick the app background from a list of images fetched through UserInteractor or
 * from a fixed list of colors. Each adapter reads the activity's own list. A click moves the
 * picked flag, saves the choice in SettingsStore and applies it. MainApp.BACKGROUND_IMAGE holds
 * the current choice: it seeds the picked flags, and every selection overwrites it.
 */
package com.ixdafen.mybudget.feature.appearance

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import com.ixdafen.analytics.AnalyticsTracker
import com.ixdafen.mybudget.db.OkDialog
import com.ixdafen.mybudget.util.setGone
import com.ixdafen.mybudget.util.setVisible
import com.ixdafen.di.repository.UserInteractor
import com.ixdafen.mybudget.prefs.SettingsStore
import com.ixdafen.model2.BackgroundImage
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.animation.Formatter.fadeIn
import com.ixdafen.mybudget.custom.activity.BaseActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_choose_bg.*

class ChooseBgActivity : BaseActivity() {

    @Inject
    lateinit var prefs: SettingsStore

    @Inject
    lateinit var interactor: UserInteractor

    @Inject
    lateinit var myCoinsLogger: AnalyticsTracker

    // Created in onCreate; the success callback of loadBackgrounds uses it, so it must be assigned
    // before that callback runs.
    private lateinit var imageAdapter: ImageAdapter
    private lateinit var colorAdapter: ColorAdapter

    // This is the same list object that imageAdapter reads, so it is filled in place and then
    // notified rather than replaced.
    private val backgrounds = mutableListOf<BackgroundImage>()
    private val colors = mutableListOf<BackgroundImage>()

    private val disposables = CompositeDisposable()

    // onCreate and both selection callbacks go through here, so MainApp.BACKGROUND_IMAGE always
    // holds the last applied choice.
    private fun applyBackground(bg: BackgroundImage) {
        MainApp.BACKGROUND_IMAGE = bg
        bgImage.fadeIn(500, 0)
    }

    // Also serves as the retry handler for tryAgainBtn; results are observed on the main thread
    // because the callbacks touch views and the adapter.
    private fun loadBackgrounds() {
        showLoading()
        disposables.add(interactor.getBackgrounds()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                    showMenu()

                    // Clearing first keeps a retry from appending duplicates; an extra entry with
                    // an empty url is placed at index 0, ahead of the fetched items.
                    backgrounds.clear()
                    backgrounds.add(BackgroundImage("", false, false, 0))
                    backgrounds.addAll(it)

                    // A row is marked, matched by url, only when the current background is not
                    // color-only; color choices are marked in colors instead.
                    if (!MainApp.BACKGROUND_IMAGE.onlyColor) {
                        backgrounds.find {
                            it.url == MainApp.BACKGROUND_IMAGE.url
                        }?.picked = true
                    }

                    imageAdapter.notifyDataSetChanged()
                }, {
                    // On failure the message is shown in a dialog, and the fail view replaces the
                    // loading view.
                    OkDialog(this, it.message).show()
                    showError()
                }))
    }

    private fun showLoading() {
        menuView.setGone()
        loadView.setVisible()
        failView.setGone()
    }

    private fun showMenu() {
        menuView.setVisible()
        loadView.setGone()
        failView.setGone()
    }

    private fun showError() {
        menuView.setGone()
        loadView.setGone()
        failView.setVisible()
    }

    override val layoutResId get() = R.layout.activity_choose_bg

    override val titleText: String get() = getString(R.string.appearance)

    override fun usesTransparentToolbar() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection must come first, because prefs, interactor and myCoinsLogger are lateinit and
        // are read below.
        MainApp.component.inject(this)

        enableHomeUp()

        tryAgainBtn.setOnClickListener {
            loadBackgrounds()
        }

        applyBackground(MainApp.BACKGROUND_IMAGE)

        bgListView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        bgListView.setHasFixedSize(true)

        colorsListView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        colorsListView.setHasFixedSize(true)

        with(colors) {
            add(BackgroundImage("", false, true, ContextCompat.getColor(this@ChooseBgActivity, R.color.background_purple)))
            add(BackgroundImage("", false, true, ContextCompat.getColor(this@ChooseBgActivity, R.color.background_indigo)))
            add(BackgroundImage("", false, true, ContextCompat.getColor(this@ChooseBgActivity, R.color.background_blue)))
            add(BackgroundImage("", false, true, ContextCompat.getColor(this@ChooseBgActivity, R.color.colorPrimaryHint)))
            add(BackgroundImage("", false, true, ContextCompat.getColor(this@ChooseBgActivity, R.color.colorDarkGreen)))
            add(BackgroundImage("", false, true, ContextCompat.getColor(this@ChooseBgActivity, R.color.colorBlue)))
            add(BackgroundImage("", false, true, ContextCompat.getColor(this@ChooseBgActivity, R.color.colorPrimary)))
            add(BackgroundImage("", false, true, ContextCompat.getColor(this@ChooseBgActivity, R.color.colorPrimaryDark)))
            add(BackgroundImage("", false, true, ContextCompat.getColor(this@ChooseBgActivity, android.R.color.black)))
        }

        // The current color is marked by matching the color value, and only when the saved
        // background is color-only.
        if (MainApp.BACKGROUND_IMAGE.onlyColor) {
            colors.find {
                it.color == MainApp.BACKGROUND_IMAGE.color
            }?.picked = true
        }

        imageAdapter = ImageAdapter(backgrounds, prefs.isPro) {
            // Clears the first picked row and re-binds it; if nothing was picked, position stays 0
            // and row 0 is re-bound. For example, if index 3 was picked, it is unpicked and
            // notifyItemChanged(3) redraws it without a border. The clicked row is not notified
            // here, because its holder already drew the border.
            var position = 0
            for ((i, bg) in backgrounds.withIndex()) {
                if (bg.picked) {
                    bg.picked = false
                    position = i
                    break
                }
            }
            imageAdapter.notifyItemChanged(position)
            it.picked = true

            prefs.saveBackground(it)
            applyBackground(it)

            // Only entries with a non-empty url are logged, so the extra entry at index 0 never
            // is.
            if (it.url.isNotEmpty()) myCoinsLogger.logBackgroundSelected(it.url)
        }

        // Same selection steps as the image callback, applied to colors and with no analytics
        // logging.
        colorAdapter = ColorAdapter(colors) {
            var position = 0
            for ((i, bg) in colors.withIndex()) {
                if (bg.picked) {
                    bg.picked = false
                    position = i
                    break
                }
            }
            colorAdapter.notifyItemChanged(position)
            it.picked = true

            prefs.saveBackground(it)
            applyBackground(it)
        }

        bgListView.adapter = imageAdapter
        colorsListView.adapter = colorAdapter

        loadBackgrounds()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing cancels a pending getBackgrounds, so its callbacks cannot touch the views of a
        // destroyed activity.
        if (!disposables.isDisposed) disposables.dispose()
    }
}
