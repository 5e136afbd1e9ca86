package app.folder.create

import androidx.lifecycle.Observer
import app.ui.dialog.FolderAdapter

/** Hears the key of a parent folder's update after its new child folder is added. */
class UpdatePositionConsumer(val listener: FolderAdapter.OnConfirmListener) : Observer<String> {
    var updated = false

    override fun onChanged(value: String) {
        if (value == "complate_update_fold") updated = true
    }
}
