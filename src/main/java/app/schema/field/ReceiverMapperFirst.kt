/*
 * Koin definition that wraps the scope's ApiRepository in an ApiRepositoryHolder, ignoring the
 * definition parameters.
 */
package app.schema.field

import app.data.repository.ApiRepositoryHolder
import app.network.api.ApiRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ReceiverMapperFirst : (Scope, DefinitionParameters) -> ApiRepositoryHolder {
    override fun invoke(receiver: Scope, it: DefinitionParameters): ApiRepositoryHolder {
        // Passing null for qualifier and parameters resolves the unqualified ApiRepository binding
        // from this scope.
        return ApiRepositoryHolder(apiRepository = receiver.get(ApiRepository::class, null, null))
    }
}
