/*
 * Sends a feedback request through the repository on the IO dispatcher, then publishes the
 * returned string to observers of feedbackData; any non-success result leaves the previous value
 * in place.
 */
package com.mitebex.photo

import app.data.repository.ApiRepositoryHolder
import com.data.model.FeedbackRequest as BeanSup
import com.data.model.result.ApiResult
import androidx.lifecycle.MutableLiveData
import com.mitebex.ghhb.lloop.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class FeedbackViewModel(
    private val feedbackRepository: ApiRepositoryHolder
) : BaseViewModel() {

    val feedbackData = MutableLiveData<String?>()

    /**
     * Returns the launched Job so a caller can cancel or await the request.
     */
    fun getFeedback(beanSup: BeanSup): Job = launch {
        when (val result = withContext(Dispatchers.IO) {
            feedbackRepository.fetchFeedback(beanSup)
        }) {
            // 요청이 성공한 경우에만 피드백 데이터를 갱신
            is ApiResult.Success -> feedbackData.setValue(result.data)
            else -> Unit
        }
    }
}
