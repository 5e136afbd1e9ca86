package app.folder.create

import com.google.gson.reflect.TypeToken

/**
 * String listesi için Gson TypeToken
 *
 * Gson'un List tipini doğru şekilde deserialize edebilmesi için gereken
 * explicit type token - Java'nın type erasure kısıtlamasını aşmak için kullanılır
 */
class StringListTypeToken : TypeToken<List<String>>()
