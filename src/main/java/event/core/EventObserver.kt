/*
 * A LiveData Observer that hands each change to onEvent instead.
 */
package event.core

import androidx.lifecycle.Observer

interface EventObserver<T> : Observer<T> {
    fun onEvent(value: T)

    override fun onChanged(value: T) = onEvent(value)
}
