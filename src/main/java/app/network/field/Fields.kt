/*
 * Declares four empty classes with no members or behaviour.
 */
package app.network.field

class FieldDataSource
class FieldManager
class FieldMapper
class FieldRepository
