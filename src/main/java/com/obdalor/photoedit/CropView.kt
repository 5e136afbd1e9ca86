package com.obdalor.photoedit

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.net.Uri
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * Shows an image fitted to the view. Crop type 1 lays a movable frame over it (80% of each side),
 * type 9 a square one cut into nine tiles; edit type 1 writes a text in its middle. Positions are
 * kept in the image's own pixels, so what is saved is what is shown.
 */
open class CropView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    protected var bitmap: Bitmap? = null
    private var cropType = 0
    private var editType = 0
    private val frame = RectF()
    private var text: String? = null
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; textAlign = Paint.Align.CENTER }
    private val framePaint = Paint().apply { color = Color.WHITE; style = Paint.Style.STROKE; strokeWidth = 3f }
    private var last: PointF? = null

    fun setCropType(type: Int) {
        cropType = type
        resetFrame()
    }

    fun setEditType(type: Int) {
        editType = type
    }

    open fun setImgUris(uri: String) {
        bitmap = BitmapFactory.decodeFile(Uri.parse(uri).path ?: uri)
        resetFrame()
    }

    private fun resetFrame() {
        val b = bitmap ?: return
        val w = if (cropType == 9) minOf(b.width, b.height) * 0.8f else b.width * 0.8f
        val h = if (cropType == 9) w else b.height * 0.8f
        frame.set((b.width - w) / 2, (b.height - h) / 2, (b.width + w) / 2, (b.height + h) / 2)
        invalidate()
    }

    fun setText(text: String) {
        this.text = text
        invalidate()
    }

    fun clearText() = setText("")

    open fun setTextColor(color: String) {
        textPaint.color = Color.parseColor(color)
        invalidate()
    }

    /** Image pixels per view pixel, placing the image centred in the view. */
    protected fun imageMatrix(): Matrix = Matrix().apply {
        val b = bitmap ?: return@apply
        val scale = minOf(width.toFloat() / b.width, height.toFloat() / b.height)
        setScale(scale, scale)
        postTranslate((width - b.width * scale) / 2, (height - b.height * scale) / 2)
    }

    protected fun toImage(event: MotionEvent): PointF {
        val p = floatArrayOf(event.x, event.y)
        Matrix().also { imageMatrix().invert(it) }.mapPoints(p)
        return PointF(p[0], p[1])
    }

    /** Draws the edits (not the crop frame) in image pixels. */
    protected open fun drawEdits(canvas: Canvas) {
        val b = bitmap ?: return
        if (editType == 1 && !text.isNullOrEmpty()) {
            textPaint.textSize = b.width / 12f
            canvas.drawText(text!!, b.width / 2f, b.height / 2f, textPaint)
        }
    }

    override fun onDraw(canvas: Canvas) {
        val b = bitmap ?: return
        canvas.save()
        canvas.concat(imageMatrix())
        canvas.drawBitmap(b, 0f, 0f, null)
        drawEdits(canvas)
        if (cropType == 1 || cropType == 9) {
            canvas.drawRect(frame, framePaint)
            if (cropType == 9) for (i in 1..2) {
                canvas.drawLine(frame.left + frame.width() * i / 3, frame.top, frame.left + frame.width() * i / 3, frame.bottom, framePaint)
                canvas.drawLine(frame.left, frame.top + frame.height() * i / 3, frame.right, frame.top + frame.height() * i / 3, framePaint)
            }
        }
        canvas.restore()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val b = bitmap ?: return false
        val p = toImage(event)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> last = p
            MotionEvent.ACTION_MOVE -> last?.let {
                val dx = (p.x - it.x).coerceIn(-frame.left, b.width - frame.right)
                val dy = (p.y - it.y).coerceIn(-frame.top, b.height - frame.bottom)
                frame.offset(dx, dy)
                last = p
                invalidate()
            }
        }
        return true
    }

    /** The frame's part of the image, or (without a crop type) the whole image with its edits. */
    open fun getCropBitmap(): Bitmap? {
        val b = bitmap ?: return null
        if (cropType == 1 || cropType == 9) {
            return Bitmap.createBitmap(b, frame.left.toInt(), frame.top.toInt(), frame.width().toInt(), frame.height().toInt())
        }
        val out = b.copy(Bitmap.Config.ARGB_8888, true)
        drawEdits(Canvas(out))
        return out
    }

    /** The frame cut into 3 × 3 tiles, row by row. */
    fun getCrop9Bitmap(): ArrayList<Bitmap>? {
        val b = bitmap ?: return null
        val side = (frame.width() / 3).toInt()
        val tiles = ArrayList<Bitmap>()
        for (row in 0..2) for (col in 0..2) {
            tiles.add(Bitmap.createBitmap(b, frame.left.toInt() + col * side, frame.top.toInt() + row * side, side, side))
        }
        return tiles
    }

    open fun release() {
        bitmap?.recycle()
        bitmap = null
    }
}
