/*
 * Keeps the generic type List<PhotoItem> so Gson can deserialize it.
 */
package com.obdalor.uiopkj.batch

import com.mitebex.photo.PhotoDaoBean as PhotoItem
import com.google.gson.reflect.TypeToken

class PhotoListTypeToken : TypeToken<List<PhotoItem>>()
