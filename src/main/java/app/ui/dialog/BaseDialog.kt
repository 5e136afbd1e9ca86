/*
 * Abstract dialog base that makes each subclass define its own dismiss.
 */
package app.ui.dialog

import android.app.Dialog

abstract class BaseDialog protected constructor() : Dialog(null) {

    abstract override fun dismiss()
}
