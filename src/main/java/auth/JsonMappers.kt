/*
 * Builds lenient Jackson mappers on first use and hands out the shared JSON one, which the token
 * parser in this package uses. Both builders apply the same settings. Unknown properties are
 * ignored, and unrecognised enum values read as null. Enum names match case-insensitively, and
 * null fields are left out when writing.
 */
package auth

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.MapperFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.dataformat.xml.XmlMapper
import com.fasterxml.jackson.module.kotlin.registerKotlinModule

object JsonMappers {
    fun getJsonMapper(): ObjectMapper = jsonMapper.value

    /**
     * Kotlin's default lazy is synchronized, so the mapper is built once even when first calls
     * happen concurrently, and is then reused.
     */
    private val jsonMapper = lazy { createJsonMapper() }
    internal val xmlMapper = lazy { createXmlMapper() }

    private fun createJsonMapper(): ObjectMapper {
        val mapper = ObjectMapper()
            .registerKotlinModule()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL, true)
            .setSerializationInclusion(JsonInclude.Include.NON_NULL)
        // The case-insensitive enum flag is set on the deserialization config only, so it affects
        // reading and not writing.
        return mapper.setConfig(mapper.deserializationConfig.with(MapperFeature.ACCEPT_CASE_INSENSITIVE_ENUMS, true))
    }

    private fun createXmlMapper(): ObjectMapper {
        val mapper = XmlMapper()
            .registerKotlinModule()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL, true)
            .setSerializationInclusion(JsonInclude.Include.NON_NULL)
        return mapper.setConfig(mapper.deserializationConfig.with(MapperFeature.ACCEPT_CASE_INSENSITIVE_ENUMS, true))
    }
}

// The shared mappers as the network code names them: JSON as a ready mapper, XML as its lazy holder.
internal val jsonMapper: ObjectMapper get() = JsonMappers.getJsonMapper()

internal val xmlMapper: Lazy<ObjectMapper> get() = JsonMappers.xmlMapper
