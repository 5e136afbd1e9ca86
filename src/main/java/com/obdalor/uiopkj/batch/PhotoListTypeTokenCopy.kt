/*
 * Captures the same List<PhotoItem> type for Gson in a separate class.
 */
package com.obdalor.uiopkj.batch

import com.mitebex.photo.PhotoDaoBean as PhotoItem
import com.google.gson.reflect.TypeToken

class PhotoListTypeTokenCopy : TypeToken<List<PhotoItem>>()
