/*
 * Gson type token that keeps the List<FolderItem> element type for parsing JSON lists.
 */
package app.folder.create

import com.mitebex.photo.PhotoDaoBean as FolderItem
import com.google.gson.reflect.TypeToken

class FolderItemListTypeToken : TypeToken<List<FolderItem>>() {}
