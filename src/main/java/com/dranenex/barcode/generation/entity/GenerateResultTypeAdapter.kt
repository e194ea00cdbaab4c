/*
 * A Gson deserializer for the result field that accepts either a JSON object or an empty string.
 */
package com.dranenex.barcode.generation.entity

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException

import java.lang.reflect.Type

/**
 * json 如果result 为空字符强 会报错 这里进行类型适配
 */
class GenerateResultTypeAdapter : JsonDeserializer<GenerateBarcodeModel> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): GenerateBarcodeModel = when {
        // Because the adapter is attached through @JsonAdapter on the field rather than registered
        // for the type, delegating here uses Gson's normal mapping and does not recurse.
        json.isJsonObject -> context.deserialize(json, GenerateBarcodeModel::class.java)
        // An empty string gives a default model. A non-empty string or a number such as 5, whose
        // asString is "5", falls through to the exception.
        json.isJsonPrimitive && json.asString.isEmpty() -> GenerateBarcodeModel()
        else -> throw JsonParseException("Unexpected result format")
    }
}
