/*
 * Launches the system picker for any image on first creation, then decodes the chosen image and
 * shows it full screen with the current date and minute drawn on by drawWatermark. A cancelled
 * pick, a stream that cannot be opened or a failed decode finishes the activity instead.
 */
package com.watermark.photoedit

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import app.util.ext.drawWatermark
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Picks an image and shows it with the date and time drawn over it as a watermark. */
class WatermarkActivity : FragmentActivity() {
    private lateinit var imageView: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        imageView = ImageView(this)
        setContentView(imageView)
        // Skipped on recreation so a rotation does not launch the picker a second time; request
        // code 1 is never checked in onActivityResult.
        if (savedInstanceState == null) {
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Null when no intent or Uri came back, when the stream cannot be opened, or when
        // BitmapFactory cannot decode it; use closes the stream either way.
        val bitmap = data?.data?.let { uri -> contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } }
        if (bitmap == null) {
            finish()
            return
        }
        // Minute precision, formatted with the device's default locale.
        val text = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date())
        imageView.setImageBitmap(drawWatermark(this, bitmap, text))
    }
}
