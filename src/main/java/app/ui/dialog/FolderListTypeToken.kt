package app.ui.dialog

import com.mitebex.photo.PhotoDaoBean as FolderItem
import com.google.gson.reflect.TypeToken

/** TypeToken 辅助类（解决泛型擦除） */
class FolderListTypeToken : TypeToken<List<FolderItem>>()
