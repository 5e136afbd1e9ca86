/*
 * Orders photo items by name, passing each name through normalizeText before comparing with
 * compareValues.
 */
package app.folder.create

import com.mitebex.photo.PhotoDaoBean as PhotoItem
import app.util.ext.normalizeText

class ItemKeyComparator : Comparator<PhotoItem> {

    // İsme göre sıralama
    override fun compare(o1: PhotoItem, o2: PhotoItem): Int =
        compareValues(normalizeText(o1.name), normalizeText(o2.name))
}
