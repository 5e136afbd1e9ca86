/*
 * An id, a name and a selection flag that can change.
 */
package com.model.bean

data class WatermarkType(val id: Int, var selected: Boolean, val name: String)
