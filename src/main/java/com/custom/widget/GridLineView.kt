/*
 * Draws two vertical and two horizontal white lines at one third and two thirds of the view's
 * size, making a three-by-three grid.
 */
package com.custom.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** The camera's grid: two lines each way, in thirds. */
class GridLineView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val paint = Paint().apply { color = Color.WHITE; strokeWidth = 2f }

    override fun onDraw(canvas: Canvas) {
        for (i in 1..2) {
            // For a width of 900, the vertical lines fall at x=300 and x=600.
            canvas.drawLine(width * i / 3f, 0f, width * i / 3f, height.toFloat(), paint)
            canvas.drawLine(0f, height * i / 3f, width.toFloat(), height * i / 3f, paint)
        }
    }
}
