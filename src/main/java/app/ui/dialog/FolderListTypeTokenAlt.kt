package app.ui.dialog

import com.mitebex.photo.PhotoDaoBean as FolderItem
import com.google.gson.reflect.TypeToken

/** 用于 Gson 反序列化泛型 */
class FolderListTypeTokenAlt : TypeToken<List<FolderItem>>()
