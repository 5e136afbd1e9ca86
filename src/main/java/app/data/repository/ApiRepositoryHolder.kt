package app.data.repository

import app.network.api.ApiRepository
import com.data.model.FeedbackRequest

/** The login and feedback calls of ApiRepository, under the names the view models use. */
class ApiRepositoryHolder(private val apiRepository: ApiRepository) {
    suspend fun sendLogin(map: Map<String, Any>, phone: String, code: String) = apiRepository.login(map, phone, code)

    suspend fun sendSms(headers: Map<String, Any>, phone: String, from: String) = apiRepository.fetchSms(headers, phone, from)

    suspend fun fetchFeedback(body: FeedbackRequest) = apiRepository.getFeedback(body)
}
