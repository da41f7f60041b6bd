/*
 * Replaces the values of named fields, matched case-insensitively, with SHA-256 digests. Text
 * starting with an ampersand is edited as a query string; anything else is parsed as JSON, walked
 * through nested objects and arrays, and written back.
 */
package util

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.ObjectNode
import java.security.MessageDigest

internal object SensitiveDataUtils {
    fun sha256Hex(value: String): String {
        val digest = MessageDigest.getInstance("SHA-256").digest(value.toByteArray(Charsets.UTF_8))
        // Each byte becomes two lowercase hex digits, so every result is 64 characters.
        return digest.joinToString("") { "%02x".format(it) }
    }

    fun maskFields(raw: String, fieldsToMask: Set<String>): String {
        return if (raw.startsWith("&")) {
            // Query-string payload: hash the values of matching parameters
            raw.split("&")
                .joinToString("&") { param ->
                    val (key, value) = param.split("=", limit = 2).let {
                        // A parameter without '=' gets an empty value; limit 2 keeps later '='
                        // signs in the value, so "a=b=c" gives a and b=c.
                        it[0] to it.getOrElse(1) { "" }
                    }
                    if (fieldsToMask.any { it.equals(key, ignoreCase = true) }) {
                        "$key=${sha256Hex(value)}"
                    } else {
                        param
                    }
                }
        } else {
            val mapper = ObjectMapper()
            val root: JsonNode = try {
                mapper.readTree(raw)
            } catch (e: Exception) {
                // Text that is not valid JSON comes back unmasked.
                return raw
            }
            maskJsonNode(fieldsToMask, root)
            return mapper.writeValueAsString(root)
        }
    }

    fun maskJsonNode(fieldsToMask: Set<String>, node: JsonNode) {
        if (node is ObjectNode) {
            // Names are copied first because put below changes the object during the loop.
            val fieldNamesCopy = node.fieldNames().asSequence().toList()

            for (fieldName in fieldNamesCopy) {
                val shouldMask = fieldsToMask.any { it.equals(fieldName, ignoreCase = true) }

                // A matching field is hashed only if it holds a scalar; a matching object or array
                // is searched further instead.
                node.get(fieldName)?.let { childNode ->
                    if (shouldMask && childNode.isValueNode) {
                        val hash = sha256Hex(childNode.asText())
                        // The value becomes a text node, so a number such as 5 turns into the
                        // digest of the string "5".
                        node.put(fieldName, hash)
                    } else {
                        maskJsonNode(fieldsToMask, childNode)
                    }
                }
            }
        } else if (node is ArrayNode) {
            for (child in node) {
                maskJsonNode(fieldsToMask, child)
            }
        }
    }
}
