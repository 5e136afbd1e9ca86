package com.ddffb.bnjh

/** A card type chip; its type is its name. */
data class CardTypeBean(val name: String, var selected: Boolean) {
    val type: String? get() = name
}

/** One image of a set in choose mode. */
class JHFIR {
    var path: String? = null
    var isChoose = false
    var isShowChoose = false
}
