package com.obdalor.uiopkj.crop

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.obdalor.photoedit.ImageEditActivity
import java.io.File

/**
 * The image tools' entry: the user picks one image, which is copied into the app's files and
 * opened by "type": 11 crop, 12 nine-grid crop, 13 text, 14 stickers, 15 paint.
 */
class JHFHI : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        if (uri != null) {
            val path = copyToFiles(this, uri)
            val intent = when (val type = intent.getIntExtra("type", 11)) {
                11, 12 -> Intent(this, CropActivity::class.java).putExtra("crop_type", if (type == 11) 1 else 9)
                else -> Intent(this, ImageEditActivity::class.java).putExtra("edit_type", type - 12)
            }
            startActivity(intent.putExtra("imageUri", path))
        }
        finish()
    }

    companion object {
        /** Copies a picked image into the app's files; returns the copy's path. */
        fun copyToFiles(context: Context, uri: Uri): String {
            val file = File(context.filesDir, "pick_" + System.nanoTime() + ".jpg")
            context.contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
            return file.path
        }
    }
}
