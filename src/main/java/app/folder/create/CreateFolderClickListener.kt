/*
 * Adds a new folder when clicked: once the ad callback runs, a reused name dialog opens and its
 * confirm handler builds a folder item from the entered text. In mode 0 the item is inserted as a
 * top-level entry and shown after the repository reports its position; in mode 1 it joins
 * childDatas, which is stored as JSON in the current folder before that folder is updated.
 */
package app.folder.create

import android.annotation.SuppressLint
import android.view.View
import com.mitebex.photo.PhotoDaoBean as FolderItem
import app.ui.dialog.FolderAdapter
import app.util.ext.loadInterstitialAd
import com.google.gson.Gson

/**
 * 点击事件监听:新建文件夹
 */
class CreateFolderClickListener(private val fragment: CreateFolderFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        val act = fragment.requireActivity()
        loadInterstitialAd(act) {
            // Skips everything if the fragment's view is gone by the time the callback fires.
            if (fragment.view == null) return@loadInterstitialAd
            // The dialog is built once and kept on the fragment for later clicks.
            if (fragment.folderDialog == null) {
                fragment.folderDialog = FolderAdapter(fragment.requireActivity(), "新建文件夹", "新建文件夹")
            }
            // The confirm listener is replaced on every click, so only the latest one is used.
            fragment.folderDialog!!.setOnConfirmListener(object : FolderAdapter.OnConfirmListener {
                @SuppressLint("SuspiciousIndentation")
                override fun onConfirm(content: String) {
                    if (fragment.mode == 0) {
                        val item = FolderItem()
                        item.isFolder = true
                        item.name = content
                        item.createTime = System.currentTimeMillis()
                        item.type = 0
                        fragment.repository.insert(item, "complate_insert_flod")
                        // The reported Long position is narrowed to Int and stored on the item
                        // before it is shown.
                        fragment.repository.insertResult().observe(fragment) { position: Long ->
                            item.position = position.toInt()
                            // In reversed order the newest item is listed first, so it goes to
                            // index 0.
                            if (!fragment.isReversed) {
                                fragment.folders.add(item)
                            } else {
                                fragment.folders.add(0, item)
                            }
                            fragment.updateEmptyView()
                            fragment.adapter.notifyDataSetChanged()
                        }
                    } else if (fragment.mode == 1) {
                        val item = FolderItem()
                        item.isFolder = true
                        item.name = content
                        item.createTime = System.currentTimeMillis()
                        item.type = 1
                        if (!fragment.isReversed) {
                            fragment.childDatas.add(item)
                        } else {
                            fragment.childDatas.add(0, item)
                        }
                        // currentIndex must point at an existing non-null folder; the whole child
                        // list is re-serialized into it.
                        fragment.folders[fragment.currentIndex]!!.childrenJson = Gson().toJson(fragment.childDatas)
                        fragment.repository.update(fragment.folders[fragment.currentIndex], "complate_update_fold")
                        fragment.repository.updateResult().observe(fragment, UpdatePositionConsumer(this))
                    }
                }
            })
            fragment.folderDialog!!.show()
            fragment.folderDialog!!.setup("新建文件夹", "新建文件夹", "")
        }
    }
}
