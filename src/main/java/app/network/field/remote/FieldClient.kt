/*
 * Declares one empty class with no members or behaviour.
 */
package app.network.field.remote

class FieldClient
