package com.mitebex.photo

/**
 * The one stored entity: a folder or a set of images, a row of CameraRepository's table, or a
 * node kept as JSON in its parent's childJson. The other names the code uses stand for its fields.
 */
class PhotoDaoBean {
    var id: Long = 0
    var name: String = ""
    var type: Int = 0
    var isFolder: Boolean = false
    var createTime: Long = 0
    var time: Long? = null
    var path: String = ""
    var json: String? = null
    var childJson: String? = null
    var token: String? = null
    var timestamp: String? = null

    @Transient
    var isSelected = false

    /** The list position given to a new folder (its row id, cut to an Int); the row keeps [id]. */
    @Transient
    var position = 0
    @delegate:Transient
    var imagesJson by this::json
    @delegate:Transient
    var childrenJson by this::childJson
    @delegate:Transient
    var content by this::childJson
    @delegate:Transient
    var modifiedTime by this::time
    val key get() = createTime
    val order get() = id
}
