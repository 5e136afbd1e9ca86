/*
 * Completion listener whose onDone does nothing; the handler value is only stored.
 */
package com.obdalor.uiopkj.crop

import common.task.util.TaskRunner

class NoOpCallback(val handler: Int) : TaskRunner.DoneListener {
    override fun onDone() = Unit
}
