/*
 * A Gson type token that keeps the List<String> element type for deserialization.
 */
package com.obdalor.uiopkj.batch

import com.google.gson.reflect.TypeToken

class StringListToken : TypeToken<List<String>>()
