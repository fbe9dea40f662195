/*
 * Models a jump target, made of a type code and a link, and builds it from JSON through a custom
 * Gson deserializer. A JSON object is read field by field. A bare non-empty string becomes a
 * config with only a link, and any other shape yields null.
 */
package com.dalsaria.screencast.message.models

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.annotations.JsonAdapter
import java.io.Serializable
import java.lang.reflect.Type

/**
 * This annotation makes Gson hand every JumpConfigDto it parses to the nested Deserializer.
 */
@JsonAdapter(JumpConfigDto.Deserializer::class)
data class JumpConfigDto(
        var type: Int? = null,
        var link: String? = null
): Serializable{

    class Deserializer : JsonDeserializer<JumpConfigDto> {
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): JumpConfigDto? {
            if(json is JsonObject){
                if (json is JsonObject) {
                    val jsonObject = json.asJsonObject
                    val gonAppResponseDto = JumpConfigDto()

                    if (jsonObject.has("type")) {
                        var type: Int? = null
                        try{
                            // A failed asInt, for example "type":"abc", is swallowed so type stays
                            // null and the rest still parses; "type":"5" parses as 5.
                            type = jsonObject.get("type").asInt
                        }catch (e: Exception){
                        }
                        gonAppResponseDto.type = type
                    }

                    if (jsonObject.has("link")) {
                        var link: String?=null
                        try{
                            // A nested object or array here throws and leaves link null, while a
                            // number such as 12 becomes "12".
                            link = jsonObject.get("link").asString
                        }catch (e: Exception){
                        }
                        gonAppResponseDto.link = link
                    }
                    return gonAppResponseDto
                } else {
                    throw IllegalStateException("Not a JSON Object: $json")
                }
            }else if(json.isJsonPrimitive&& json.asJsonPrimitive.isString){
                // A plain string value is taken as the link
                var link=json.asString
                // An empty string yields null rather than an empty link.
                if(link.isNullOrEmpty()){
                    return  null
                }
                return JumpConfigDto(link = link)
            }else{
                // Arrays, numbers and booleans all yield null.
                return  null
            }
        }

    }
}
