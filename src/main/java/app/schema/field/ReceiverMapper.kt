package app.schema.field

import app.network.field.FieldDataSource
import app.network.field.FieldManager
import app.network.field.FieldMapper
import app.network.field.FieldRepository
import app.network.field.remote.FieldClient
import app.storage.core.cache.FieldCache
import org.koin.core.module.Module

// Registers each dependency as a singleton, in this order.
val fieldDefinitions: Module.() -> Unit = {
    single { FieldClient() }
    single { FieldRepository() }
    single { FieldDataSource() }
    single { FieldMapper() }
    single { FieldManager() }
    single { FieldCache() }
}
