// Plain stand-in for the camera device library: frames come from a plain bitmap, a capture
// writes that frame to a JPEG file, and the torch is a flag.
package camera.image.core

import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream

class ImageInfo {
    var closed = false
    fun close() {
        closed = true
    }
}

class MlImage(val bitmap: Bitmap) {
    val imageInfo = ImageInfo()
}

class ImageStream(private val frame: Bitmap) {
    interface ImageListener {
        fun onImage(image: MlImage)
    }

    var torch = false

    fun start(listener: ImageListener) = listener.onImage(MlImage(frame))

    fun capture(file: File, callback: (String) -> Any?) {
        FileOutputStream(file).use { frame.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        callback(file.path)
    }
}
