/*
 * Holds only DoneListener, a single onDone completion callback interface.
 */
package common.task.util

object TaskRunner {
    interface DoneListener {
        fun onDone()
    }
}
