/*
 * Handles taps on rows of the folder-creation fragment, doing all work inside the callback passed
 * to loadInterstitialAd. Rows of type 3 to 8 with images open the JHFHA screen with a Photo built
 * from their decoded image list. Other rows step through levels tracked by fragment.currentType: 0
 * calls enterFolder and loads a folder list, 1 calls openSubFolder and loads an image list, and a
 * non-folder row opens JHFGW with an id taken from fragment.foldItems. The listener reads and
 * writes the fragment's fileItems, currentType, lastFoldIndex and adapter directly, then hides the
 * action, search and top-file bars and shows ly_top.
 */
package app.ui.folder.create

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.mitebex.photo.PhotoDaoBean as FolderItem
import app.folder.create.CreateFolderFragment as FileListFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import app.util.ext.loadInterstitialAd
import com.obdalor.uiopkj.batch.PhotoPickerActivity as JHFGW
import com.obdalor.uiopkj.batch.PhotoPickerActivity as JHFHA
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.photodata.model.Photo
import com.yl.box.zjhz.R

//列表item的点击事件
class ItemClickListener(private val fragment: FileListFragment) : OnItemClickListener {
    /**
     * The row is read from fragment.fileItems by position, not from the adapter argument, so both
     * lists must stay in the same order.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

        loadInterstitialAd(fragment.requireActivity()) {
            // The callback can run after the fragment's view is destroyed; returning here keeps
            // the later requireView calls from throwing IllegalStateException.
            if (fragment.view == null) return@loadInterstitialAd

            //可以进入查看的类型
            if (fragment.fileItems[position].type == 3 || fragment.fileItems[position].type == 4
                ||fragment.fileItems[position].type == 6 ||fragment.fileItems[position].type == 5
                ||fragment.fileItems[position].type == 7 ||fragment.fileItems[position].type == 8  ) {
                // The comparison with false passes only when imagesJson is non-null and non-empty;
                // otherwise a tap on these types does nothing.
                if (fragment.fileItems?.get(position)?.imagesJson?.isNullOrEmpty() == false) {
                    var arrayList: ArrayList<String> = ArrayList()
                    // The anonymous TypeToken subclass keeps the List<String> element type, which
                    // erasure would otherwise drop, so Gson can decode a typed list.
                    val type = object : TypeToken<List<String>>() {}.type
                    var photoJsons: List<String> =
                        Gson().fromJson(fragment.fileItems[position].imagesJson, type)

                    // Copies each decoded path, in order, into the ArrayList handed to Photo.
                    for (i in 0 until photoJsons.size) {
                        arrayList.add(photoJsons[i])
                    }
                    // time!! throws NullPointerException when the row has no time.
                    val photo = Photo(
                        arrayList,
                        fragment.getTypeName(fragment.fileItems[position].type),
                        fragment.fileItems[position].name,
                        fragment.fileItems[position].path,
                        fragment.currentType,
                        fragment.fileItems[position].time!!
                    )
                    fragment.startActivity(
                        Intent(fragment.requireActivity(), JHFHA::class.java)
                            .putExtra("photos", photo)

                    )
                }
            }else {
                // An out-of-range position ends the tap here with nothing changed.
                if (fragment.fileItems.size > position) {

                    fragment.adapter.setSelectable(false)



                    // Any currentType other than 0 or 1, such as 2, calls neither method and goes
                    // straight to the isFolder check.
                    if (fragment.currentType == 0 ) {

                        fragment.enterFolder(position)

                    } else if (fragment.currentType == 1 ) {

                        fragment.openSubFolder(position)
                    }


                    // This reads fileItems[position] after enterFolder or openSubFolder has run,
                    // so it sees whatever list those calls leave.
                    if (fragment.fileItems[position].isFolder) {

                        // Although named ivBack, the view is looked up as a TextView.
                        val ivBack = fragment.requireView().findViewById<TextView>(R.id.tv_back_level)
                        ivBack.visibility = View.VISIBLE


                        //判断当前目录，是返回根目录，还是进入文件夹
                        if (fragment.currentType == 0) {

                            // The add-folder icon is shown when moving to level 1 and hidden again
                            // when moving to level 2.
                            val ivAddFold = fragment.requireView().findViewById<ImageView>(R.id.iv_add_fold)
                            ivAddFold.visibility = View.VISIBLE

                            if( fragment.fileItems?.get(position)?.isFolder == true){
                                val type = object : TypeToken<List<FolderItem>>() {}.type

                                val gson = Gson()
                                // Content comes from the row at fragment.lastFoldIndex, not the
                                // tapped position, so it depends on that index as it stands after
                                // enterFolder returns.
                                if(fragment.fileItems[fragment.lastFoldIndex].content.isNullOrEmpty()==false){
                                    val foldItems:List<FolderItem> =  gson.fromJson(

                                        fragment.fileItems[fragment.lastFoldIndex].content,
                                        type
                                    )

                                    fragment.setFolderList(foldItems)
                                }else{

                                    // Null or empty content still replaces the list with an empty
                                    // one.
                                    fragment.setFolderList(ArrayList())
                                }
                            }


                            // Set after the list is replaced, so the next tap takes the
                            // openSubFolder path.
                            fragment.currentType = 1


                            //更新适配器
                            fragment.updateTitle()
                            fragment.adapter.setData(fragment.fileItems)


                        } else if (fragment.currentType == 1) {
                            val ivAddFold = fragment.requireView().findViewById<ImageView>(R.id.iv_add_fold)
                            ivAddFold.visibility = View.GONE

                            if( fragment.fileItems?.get(position)?.isFolder == true){


                                val type = object : TypeToken<List<String>>() {}.type
                                val gson = Gson()
                                // At level 1 the tapped row's own content is decoded, as a list of
                                // image strings.
                                if(fragment.fileItems[position].content.isNullOrEmpty()==false){

                                    val imagesList:List<String> =  gson.fromJson(
                                        fragment.fileItems[position].content,
                                        type
                                    )


                                    fragment.setImageList(imagesList)
                                }else{

                                    fragment.setImageList(ArrayList())
                                }
                            }

                            // After this, a later folder tap calls neither enter method.
                            fragment.currentType = 2
                        }


                        // Runs after either branch, and also when currentType was already 2, so
                        // the title and adapter match the new state.
                        fragment.updateTitle()
                        fragment.adapter.setData(fragment.fileItems)

                    } else {


                        var arrayList: ArrayList<String> = ArrayList()

                        // A non-folder row without images opens nothing, but the bar changes below
                        // still apply.
                        if (fragment.fileItems?.get(position)?.imagesJson?.isNullOrEmpty() == false) {
                            val type = object : TypeToken<List<String>>() {}.type
                            var photoJsons: List<String> = Gson().fromJson(
                                fragment.fileItems[position].imagesJson,
                                type
                            )

                            for (i in 0 until photoJsons.size) {
                                arrayList.add(photoJsons[i])
                            }
                            val photo = Photo(
                                arrayList,
                                fragment.getTypeName(fragment.fileItems[position].type),
                                fragment.fileItems[position].name,
                                fragment.fileItems[position].path,
                                fragment.currentType,
                                fragment.fileItems[position].time!!
                            )
                            // Example: tapping row 3 at the root sends foldItems[3].id; inside a
                            // folder with lastFoldIndex 1, any tap sends foldItems[1].id.
                            val lastIndex = if (fragment.currentType == 0) {
                                position
                            } else {
                                fragment.lastFoldIndex
                            }

                            fragment.startActivity(
                                Intent(fragment.requireActivity(), JHFGW::class.java)
                                    .putExtra("id",  fragment.foldItems[lastIndex].id)
                                    .putExtra("photos", photo)

                            )}

                    }


                    //进入文件后，所有功能隐藏
                    val lyAction = fragment.requireView().findViewById<LinearLayout>(R.id.ly_buttom_action)
                    // These visibility changes run for every in-range row that is not of types 3
                    // to 8, folder or not.
                    lyAction.visibility = View.GONE

                    val lySearch = fragment.requireView().findViewById<LinearLayout>(R.id.ly_search)
                    lySearch.visibility = View.GONE

                    val lyTopFile = fragment.requireView().findViewById<LinearLayout>(R.id.ly_top_file)
                    lyTopFile.visibility = View.GONE

                    val lyTop = fragment.requireView().findViewById<LinearLayout>(R.id.ly_top)
                    lyTop.visibility = View.VISIBLE

                }
            }
        }


    }




}
