/*
 * Draws a row of five dots centered in the view, sized in dp scaled by the screen density.
 * setProgress stores the count and calls invalidate, so the next onDraw repaints the split between
 * filled and outlined dots. onMeasure and onDraw both use rowWidth, so the measured size and the
 * drawn row always agree.
 */
package com.ixdafen.inputprogressview.gui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * A row of dots, one per digit of a code: the first progress dots are filled, the rest outlined.
 */
class InputProgressView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    // A code has five digits, as CodeActivity asks for when one is set up.
    private val dotCount = 5
    /**
     * Not clamped: below 0 no dot is filled and above dotCount all five are, since onDraw only
     * compares each index with it.
     */
    private var progress = 0
    private val dotRadius = 8 * resources.displayMetrics.density
    private val dotSpacing = 16 * resources.displayMetrics.density
    private val filledPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.FILL
    }
    private val emptyPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 2 * resources.displayMetrics.density
    }

    fun setProgress(progress: Int) {
        this.progress = progress
        invalidate()
    }

    /**
     * Five diameters plus four gaps; at density 1 that is 5 * 16 + 4 * 16 = 144 px.
     */
    private fun rowWidth() = dotCount * 2 * dotRadius + (dotCount - 1) * dotSpacing

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = rowWidth().toInt() + paddingLeft + paddingRight
        val height = (2 * dotRadius).toInt() + paddingTop + paddingBottom
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The first center is the left edge of the centered row plus one radius; a view narrower
        // than the row gives a negative start and clips both ends.
        var cx = (width - rowWidth()) / 2 + dotRadius
        val cy = height / 2f
        for (i in 0 until dotCount) {
            if (i < progress) {
                canvas.drawCircle(cx, cy, dotRadius, filledPaint)
            } else {
                // Shrinking the radius by half the stroke puts the outline's outer edge where a
                // filled dot's edge would be.
                canvas.drawCircle(cx, cy, dotRadius - emptyPaint.strokeWidth / 2, emptyPaint)
            }
            cx += 2 * dotRadius + dotSpacing
        }
    }
}
