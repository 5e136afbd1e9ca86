/*
 * Orders photo items by their modifiedTime, smaller values first, using compareValues.
 */
package app.folder.create

import com.mitebex.photo.PhotoDaoBean as PhotoItem

class ItemValueComparator : Comparator<PhotoItem> {

    // Değiştirilme zamanına göre sıralama
    override fun compare(o1: PhotoItem, o2: PhotoItem): Int =
        compareValues(o1.modifiedTime, o2.modifiedTime)
}
