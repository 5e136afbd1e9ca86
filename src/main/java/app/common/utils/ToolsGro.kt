package app.common.utils

import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import app.util.ext.saveBitmapAsJpeg
import java.io.File

/** The app's one bitmap save: a JPEG in the app's pictures folder; returns its path. */
object ToolsGro {
    fun saveBitmap(bitmap: Bitmap, context: Context): String {
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: context.filesDir
        val file = File.createTempFile("IMG_", ".jpg", dir)
        saveBitmapAsJpeg(bitmap, file)
        return file.path
    }
}
