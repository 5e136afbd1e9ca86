/*
 * Overlays up to 10 resource stickers on the image and lets the user drag them. Each sticker keeps
 * its top-left corner in image pixels. drawEdits paints the stickers in list order, so later ones
 * lie on top.
 */
package com.obdalor.photoedit

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent

/** The image with up to 10 stickers on it; a sticker is dragged by touching it. */
class StickerView(context: Context, attrs: AttributeSet?) : CropView(context, attrs) {
    private val stickers = ArrayList<Pair<Bitmap, PointF>>()
    private var grab = -1
    private var last = PointF()

    /** False, adding nothing, once 10 stickers are on the image. */
    fun addSticker(resId: Int): Boolean {
        val b = bitmap ?: return false
        if (stickers.size >= 10) return false
        val sticker = BitmapFactory.decodeResource(resources, resId)
        // Each new sticker shifts down and right from the centre. For example, on an
        // 800-pixel-wide image the third sticker is offset by 2 × 800 / 40 = 40 pixels.
        val offset = stickers.size * b.width / 40f
        stickers.add(sticker to PointF((b.width - sticker.width) / 2f + offset, (b.height - sticker.height) / 2f + offset))
        invalidate()
        return true
    }

    override fun drawEdits(canvas: Canvas) = stickers.forEach { (s, at) -> canvas.drawBitmap(s, at.x, at.y, null) }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val p = toImage(event)
        when (event.action) {
            // indexOfLast picks the topmost sticker under the finger. When no sticker is hit it
            // gives -1, and the drag then moves nothing.
            MotionEvent.ACTION_DOWN -> grab = stickers.indexOfLast { (s, at) ->
                p.x in at.x..at.x + s.width && p.y in at.y..at.y + s.height
            }
            MotionEvent.ACTION_MOVE -> if (grab >= 0) {
                // The move is not limited, so a sticker can be dragged off the image.
                stickers[grab].second.offset(p.x - last.x, p.y - last.y)
                invalidate()
            }
        }
        // Updated on every event, DOWN included, so the first MOVE is measured from the touch-down
        // point.
        last = p
        return true
    }

    override fun release() {
        stickers.clear()
        super.release()
    }
}
