/*
 * Paints finger strokes onto a transparent layer the size of the image, or wipes that layer in
 * erase mode. CropView draws the layer over the image through drawEdits, so strokes are kept in
 * image pixels. getCropBitmap then saves them with the image.
 */
package com.obdalor.photoedit

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.MotionEvent

/** Strokes drawn with the finger on a layer over the image; in erase mode they wipe that layer. */
class DrawPaintView(context: Context, attrs: AttributeSet?) : CropView(context, attrs) {
    private var layer: Bitmap? = null
    private var last: PointF? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        strokeWidth = 10f
        strokeCap = Paint.Cap.ROUND
    }

    override fun setImgUris(uri: String) {
        super.setImgUris(uri)
        // The layer is null when the image failed to decode, and then every touch is refused.
        layer = bitmap?.let { Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888) }
    }

    fun setStrokeWidth(width: Int) {
        paint.strokeWidth = width.toFloat()
    }

    override fun setTextColor(color: String) {
        // Sets the stroke colour, not a text colour. It does not redraw, so it only affects
        // strokes drawn later.
        paint.color = Color.parseColor(color)
    }

    /** Erase mode: strokes clear what was drawn. */
    fun clearAll() {
        // CLEAR makes strokes reset layer pixels to transparent, so the image shows through again.
        // It stays in effect until exitErase.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    fun exitErase() {
        paint.xfermode = null
    }

    override fun drawEdits(canvas: Canvas) {
        layer?.let { canvas.drawBitmap(it, 0f, 0f, null) }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val l = layer ?: return false
        val p = toImage(event)
        // Each MOVE draws one segment from the previous point. ACTION_DOWN only records the start
        // point.
        if (event.action == MotionEvent.ACTION_MOVE) last?.let {
            Canvas(l).drawLine(it.x, it.y, p.x, p.y, paint)
            invalidate()
        }
        // Clearing on UP keeps the next gesture from being joined to the last one.
        last = if (event.action == MotionEvent.ACTION_UP) null else p
        return true
    }

    override fun release() {
        // The layer is recycled before super recycles the image.
        layer?.recycle()
        layer = null
        super.release()
    }
}
