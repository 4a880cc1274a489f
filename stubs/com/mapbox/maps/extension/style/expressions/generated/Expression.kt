// Stand-in for the Mapbox renderer (style expressions): a small tree of operator and arguments,
// evaluated against a feature's properties by the stand-in painter.
package com.mapbox.maps.extension.style.expressions.generated

import com.google.gson.JsonElement
import com.google.gson.JsonObject

/**
 * Only literal, get, ==, color and match can be evaluated here; any other operator throws
 * IllegalStateException, whereas Mapbox supports the full expression language.
 */
class Expression private constructor(val operator: String, val arguments: List<Any?>) {

    /** Value of this expression for a feature with [properties]. */
    fun evaluate(properties: JsonObject?): Any? = when (operator) {
        "literal" -> arguments[0]
        "get" -> properties?.get(arguments[0] as String)?.let { unwrap(it) }
        "==" -> equal(arg(0, properties), arg(1, properties))
        "color" -> arguments[0]
        "match" -> {
            val input = arg(0, properties)
            // A match with no fallback gives null here when no label matches, whereas Mapbox
            // rejects such an expression.
            var result: Any? = if (arguments.size % 2 == 0) arg(arguments.size - 1, properties) else null
            var i = 1
            while (i + 1 < arguments.size) {
                if (equal(input, arg(i, properties))) { result = arg(i + 1, properties); break }
                i += 2
            }
            result
        }
        else -> throw IllegalStateException("Expression $operator not supported")
    }

    private fun arg(i: Int, properties: JsonObject?): Any? {
        val a = arguments[i]
        return if (a is Expression) a.evaluate(properties) else a
    }

    override fun toString(): String = "[\"$operator\"" + arguments.joinToString("") { ", $it" } + "]"

    override fun equals(other: Any?) = other is Expression && other.operator == operator && other.arguments == arguments

    override fun hashCode() = operator.hashCode() * 31 + arguments.hashCode()

    companion object {
        @JvmStatic fun literal(value: Boolean) = Expression("literal", listOf(value))
        @JvmStatic fun literal(value: String) = Expression("literal", listOf(value))
        @JvmStatic fun literal(value: Double) = Expression("literal", listOf(value))
        @JvmStatic fun literal(value: Long) = Expression("literal", listOf(value))
        @JvmStatic fun get(key: String) = Expression("get", listOf(key))
        @JvmStatic fun eq(left: Expression, right: Expression) = Expression("==", listOf(left, right))
        @JvmStatic fun color(argb: Int) = Expression("color", listOf(argb))
        /** input, then label/output pairs, then the fallback. */
        @JvmStatic fun match(vararg parts: Expression) = Expression("match", parts.toList())

        private fun unwrap(e: JsonElement): Any? = when {
            e.isJsonNull -> null
            e.isJsonPrimitive && e.asJsonPrimitive.isBoolean -> e.asBoolean
            e.isJsonPrimitive && e.asJsonPrimitive.isNumber -> e.asDouble
            e.isJsonPrimitive -> e.asString
            else -> e.toString()
        }

        private fun equal(a: Any?, b: Any?): Boolean =
            if (a is Number && b is Number) a.toDouble() == b.toDouble() else a == b
    }
}
