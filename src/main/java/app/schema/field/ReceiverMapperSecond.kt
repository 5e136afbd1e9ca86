package app.schema.field

import app.network.api.ApiRepository
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ReceiverMapperSecond : Lambda<ApiRepository>(2), (Scope, DefinitionParameters) -> ApiRepository {
    override fun invoke(receiver: Scope, it: DefinitionParameters): ApiRepository {
        // Builds a new ApiRepository on every call, ignoring the scope and the parameters.
        return ApiRepository()
    }
}
