/*
 * Opens Android's content picker with multiple selection allowed. It copies at most
 * "isSelectorqNumber" images (20 by default) into the app's files through JHFHI.copyToFiles, and
 * returns their paths as a Photo with result 701.
 */
package com.obdalor.uiopkj.crop

import android.content.ClipData
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.photodata.model.Photo

/**
 * Lets the user pick up to "isSelectorqNumber" images with Android's picker; they are copied into
 * the app's files and returned (result 701) as "photos".
 */
class SelectorActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Launching only on first creation keeps a recreated activity from opening the picker
        // twice.
        if (savedInstanceState == null) {
            startActivityForResult(
                Intent(Intent.ACTION_GET_CONTENT).setType("image/*").putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true), 1
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val clip: ClipData? = data?.clipData
        // A multiple pick arrives in clipData and a single one in data. Cancelling gives an empty
        // list, so no result is set and the activity just finishes.
        val uris = if (clip != null) (0 until clip.itemCount).map { clip.getItemAt(it).uri } else listOfNotNull(data?.data)
        if (uris.isNotEmpty()) {
            // Extra images are dropped before copying. For example, 25 picked with the default
            // limit keeps the first 20.
            val paths = uris.take(intent.getIntExtra("isSelectorqNumber", 20)).map { JHFHI.copyToFiles(this, it) }
            val photo = Photo(paths.toMutableList(), null, null, "", 0, System.currentTimeMillis())
            setResult(701, Intent().putExtra("photos", photo))
        }
        finish()
    }
}
