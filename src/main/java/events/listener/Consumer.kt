/*
 * A LiveData Observer that hands each change to onComplete as nullable.
 */
package events.listener

import androidx.lifecycle.Observer

interface Consumer<T> : Observer<T> {
    fun onComplete(value: T?)

    override fun onChanged(value: T) = onComplete(value)
}
