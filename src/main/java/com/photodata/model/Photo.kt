package com.photodata.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A set of images as it travels between screens: its images (also called pages and paths), its
 * type name, name, path (a document type for card scans), level in the file list, and time.
 */
class Photo(
    var images: MutableList<String>?,
    var type: String?,
    var name: String?,
    var path: String,
    var mode: Int,
    var time: Long?
) : Parcelable {
    var pages by this::images
    var paths by this::images
    val currentPath get() = path

    fun timestamp() = time

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeStringList(images)
        dest.writeString(type)
        dest.writeString(name)
        dest.writeString(path)
        dest.writeInt(mode)
        dest.writeValue(time)
    }

    companion object CREATOR : Parcelable.Creator<Photo> {
        override fun createFromParcel(source: Parcel) = Photo(
            source.createStringArrayList(), source.readString(), source.readString(), source.readString() ?: "",
            source.readInt(), source.readValue(Long::class.java.classLoader) as Long?
        )

        override fun newArray(size: Int) = arrayOfNulls<Photo>(size)
    }
}
