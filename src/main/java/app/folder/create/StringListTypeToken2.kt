/*
 * Gson type token that captures List<String>, so string lists parse with their element type.
 */
package app.folder.create

import com.google.gson.reflect.TypeToken

class StringListTypeToken2 : TypeToken<List<String>>() {}
