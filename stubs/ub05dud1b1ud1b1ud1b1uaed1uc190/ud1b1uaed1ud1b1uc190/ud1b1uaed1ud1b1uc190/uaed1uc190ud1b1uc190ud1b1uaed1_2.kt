// Stand-in for the image compression library (not served): the builder calls the app makes.
// Files up to the given size in KB pass through; larger ones are decoded at a reduced sample size
// and written again as JPEG, keeping the EXIF orientation. The listener hears on the main thread.
package ub05dud1b1ud1b1ud1b1uaed1uc190.ud1b1uaed1ud1b1uc190.ud1b1uaed1ud1b1uc190

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ExifInterface
import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.FileOutputStream

interface uaed1ub05dub05dud1b1uaed1ub05dud1b1uc190uaed1uaed1_2 {
    fun onStart()
    fun 끝껑손껑껑(file: File)
    fun 톱껑톱손(e: Throwable)
}

class uaed1uc190ud1b1uc190ud1b1uaed1_2 private constructor(private val context: Context) {
    private var path = ""
    private var ignoreKb = 100
    private var listener: uaed1ub05dub05dud1b1uaed1ub05dud1b1uc190uaed1uaed1_2? = null

    companion object {
        fun 손손손껑껑껑껑톱톱껑(context: Context) = uaed1uc190ud1b1uc190ud1b1uaed1_2(context)
    }

    fun 손손손껑껑껑껑톱톱껑(path: String) = apply { this.path = path }

    fun 끝끝껑끝끝껑톱톱끝껑(kb: Int) = apply { ignoreKb = kb }

    fun 손톱끝끝(listener: uaed1ub05dub05dud1b1uaed1ub05dud1b1uc190uaed1uaed1_2) = apply { this.listener = listener }

    fun 손껑끝끝손끝() {
        val handler = Handler(Looper.getMainLooper())
        handler.post { listener?.onStart() }
        val result = runCatching { compress(File(path)) }
        handler.post {
            result.onSuccess { listener?.끝껑손껑껑(it) }.onFailure { listener?.톱껑톱손(it) }
        }
    }

    private fun compress(source: File): File {
        if (source.length() <= ignoreKb * 1024L) return source
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(source.path, bounds)
        var sample = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / sample > 1920) sample *= 2
        val bitmap = BitmapFactory.decodeFile(source.path, BitmapFactory.Options().apply { inSampleSize = sample })
            ?: throw IllegalArgumentException("not an image: " + source.path)
        val out = File(context.cacheDir, "compress_" + System.nanoTime() + ".jpg")
        FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
        val orientation = ExifInterface(source.path).getAttribute(ExifInterface.TAG_ORIENTATION)
        if (orientation != null) {
            ExifInterface(out.path).apply { setAttribute(ExifInterface.TAG_ORIENTATION, orientation) }.saveAttributes()
        }
        return out
    }
}
