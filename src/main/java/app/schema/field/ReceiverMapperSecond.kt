/*
 * Koin definition that constructs a new ApiRepository on each invoke, using neither the scope nor
 * the definition parameters.
 */
package app.schema.field

import app.network.api.ApiRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ReceiverMapperSecond : (Scope, DefinitionParameters) -> ApiRepository {
    override fun invoke(receiver: Scope, it: DefinitionParameters): ApiRepository {
        return ApiRepository()
    }
}
