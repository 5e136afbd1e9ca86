package com.mitebex.ghhb.lloop

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.utils.ToastUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** The one view-model base: runs suspend blocks in the view model's scope. */
open class BaseViewModel : ViewModel() {

    fun launch(block: suspend CoroutineScope.() -> Unit): Job = viewModelScope.launch(block = block)

    fun request(block: suspend CoroutineScope.() -> Unit) = launch(block)

    fun showToast(msg: String?) = ToastUtils.showToast(msg)
}
