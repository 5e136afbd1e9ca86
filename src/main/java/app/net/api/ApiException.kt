/*
 * Carries a numeric error code together with its message through a runtime exception.
 */
package app.net.api

class ApiException(
    @JvmField var code: Int,
    override var message: String,
) : RuntimeException()
