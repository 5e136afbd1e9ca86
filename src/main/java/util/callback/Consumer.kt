/*
 * A LiveData Observer that hands each change to onResult unchanged.
 */
package util.callback

import androidx.lifecycle.Observer

interface Consumer<T> : Observer<T> {
    fun onResult(value: T)

    override fun onChanged(value: T) = onResult(value)
}
