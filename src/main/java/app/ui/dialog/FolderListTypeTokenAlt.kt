package app.ui.dialog

import app.data.model.FolderItem
import com.google.gson.reflect.TypeToken

/** 用于 Gson 反序列化泛型 */
class FolderListTypeTokenAlt : TypeToken<List<FolderItem>>()
