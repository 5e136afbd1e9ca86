/*
 * Declares one empty class with no members or behaviour.
 */
package app.storage.core.cache

class FieldCache
