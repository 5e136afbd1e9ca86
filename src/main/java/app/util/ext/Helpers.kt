package app.util.ext

import android.graphics.Bitmap
import android.util.Log
import com.umeng.analytics.MobclickAgent
import com.yl.box.zjhz.App

/** The rotation helpers of this package under the names the compression code calls. */
object ub05duaed1uc190uaed1uaed1 {
    fun 껑끝끝껑톱끝(path: String): Int = readPhotoRotation(path)
    fun 끝손껑끝끝손(bitmap: Bitmap?, degree: Int): Bitmap? = rotateBitmap(bitmap, degree)
}

/** Sticker use: logged, and reported to analytics. */
object StickerLog {
    fun log(event: String) = Log.i("StickerLog", event)

    fun report(event: String, flag: Boolean) {
        if (flag) MobclickAgent.onEvent(App.context, event)
    }
}
