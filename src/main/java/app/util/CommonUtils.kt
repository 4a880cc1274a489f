package app.util

import androidx.fragment.app.H_2
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.z_2
import com.google.crypto.tink.shaded.protobuf.CodedOutputStream
import com.mapbox.bindgen.RecordUtils
import com.mapbox.maps.MapboxLogger
import com.mapbox.maps.StylePropertyValue
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.properties.PropertyValue
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility
import com.mapbox.maps.extension.style.types.StyleTransition
import java.util.Locale

/*
 * Helper condivisi per concatenazioni, somme di dimensioni, proprietà di stile e callback.
 */
object CommonUtils {

    /** Somma il valore calcolato da z_2.computeUInt32SizeNoTag con altri due interi. */
    @JvmStatic
    fun sumHashedTriple(hashA: Int, hashB: Int, hashC: Int): Int =
        z_2.computeUInt32SizeNoTag(hashA) + hashB + hashC

    /** Somma il valore calcolato da computeUInt32SizeNoTag con altri tre interi. */
    @JvmStatic
    fun sumHashedWideAlt(hashA: Int, hashB: Int, hashC: Int, hashD: Int): Int =
        CodedOutputStream.computeUInt32SizeNoTag(hashA) + hashB + hashC + hashD

    /** Concatenazione 1. */
    @JvmStatic
    fun concat(left: String, right: String): String =
        StringBuilder(left).append(right).toString()

    /** Somma il valore calcolato da computeTagSize con altri due interi. */
    @JvmStatic
    fun sumHashedAlt(hashA: Int, hashB: Int, hashC: Int): Int =
        CodedOutputStream.computeTagSize(hashA) + hashB + hashC

    /** Combina l'hash di un float con un valore e un moltiplicatore. */
    @JvmStatic
    fun hashCombineFloat(value: Float, add: Int, factor: Int): Int =
        (value.hashCode() + add) * factor

    /** Combina l'hash di un intero con un valore e un moltiplicatore. */
    @JvmStatic
    fun hashCombineInt(value: Int, add: Int, factor: Int): Int =
        (value.hashCode() + add) * factor

    /** Somma il valore calcolato da z_2.computeUInt32SizeNoTag con altri tre interi. */
    @JvmStatic
    fun sumHashedWide(hashA: Int, hashB: Int, hashC: Int, hashD: Int): Int =
        z_2.computeUInt32SizeNoTag(hashA) + hashB + hashC + hashD

    /** Crea una proprietà di stile da un'espressione. */
    @JvmStatic
    fun expressionProperty(
        expression: Expression,
        paramName: String,
        name: String,
        value: Expression
    ): PropertyValue<Expression> =
        PropertyValue(name, value)

    /** Crea una proprietà di stile da una transizione. */
    @JvmStatic
    fun transitionProperty(
        transition: StyleTransition,
        paramName: String,
        name: String,
        value: StyleTransition
    ): PropertyValue<StyleTransition> =
        PropertyValue(name, value)

    /** Concatenazione con carattere separatore. */
    @JvmStatic
    fun concatWithChar(left: String, right: String, sep: Char): String =
        StringBuilder(left).append(right).append(sep).toString()

    /** Concatenazione di tre stringhe. */
    @JvmStatic
    fun concatThree(first: String, second: String, third: String): String =
        StringBuilder(first).append(second).append(third).toString()

    /**
     * Appends the field text and suffix to the caller's sb and returns the whole builder contents,
     * including anything sb held before.
     */
    @JvmStatic
    fun appendField(value: String, suffix: String, sb: StringBuilder): String {
        sb.append(RecordUtils.fieldToString(value))
        sb.append(suffix)
        return sb.toString()
    }

    /** Concatenazione 2. */
    @JvmStatic
    fun joinStrings(left: String, right: String): String = left + right

    /** Concatenazione di stringa e intero. */
    @JvmStatic
    fun concatWithInt(value: Int, prefix: String, suffix: String): String =
        StringBuilder(prefix).append(value).append(suffix).toString()

    /** Concatenazione di stringa e oggetto. */
    @JvmStatic
    fun concatWithObject(prefix: String, value: H_2, suffix: String): String =
        StringBuilder(prefix).append(value).append(suffix).toString()

    /** Formatta tre valori comuni in un titolo. */
    @JvmStatic
    fun formatIndexed(index: Int, value: Int, prefix: String, suffix: String): String =
        StringBuilder(prefix).append(index).append(suffix).append(value).toString()

    /**
     * Returns list[i], or throws NullPointerException with errorMessage if that element is null.
     * An index out of range throws IndexOutOfBoundsException before the null check. listParamName
     * is not read.
     */
    @JvmStatic
    fun listGetChecked(list: List<Any?>, listParamName: String, i: Int, errorMessage: String): Any {
        val value = list[i]
        return value ?: throw NullPointerException(errorMessage)
    }

    /**
     * Only builds the exception, so the caller must throw it. receiver is ignored and the
     * exception carries no message.
     */
    @JvmStatic
    fun classCastError(receiver: Any): ClassCastException =
        ClassCastException()

    @JvmStatic
    fun visibilityFromString(
        value: String,
        oldChar: Char,
        newChar: Char,
        errorMessage: String,
        companion: Visibility.Companion
    ): Visibility {
        // Every oldChar is replaced before the lookup. For example, "a-b" with '-' to '_' is
        // looked up as "a_b". errorMessage is not read.
        val normalized = value.replace(oldChar, newChar)
        return companion.valueOf(normalized)
    }

    /**
     * Throws for any non-null value and returns normally only for null.
     */
    @JvmStatic
    fun checkNull(value: Any?) {
        if (value != null) throw classCastError(value)
    }

    /**
     * Same appends as appendField, but returns nothing, so the caller reads sb afterwards.
     */
    @JvmStatic
    fun appendFieldValue(value: String, suffix: String, sb: StringBuilder) {
        sb.append(RecordUtils.fieldToString(value))
        sb.append(suffix)
    }

    /**
     * The failure is wrapped in a kotlin.Result before the callback runs. The callback's return
     * value is discarded.
     */
    @JvmStatic
    fun emitSecond(failure: Throwable, callback: (Any?) -> Any?) {
        callback.invoke(Result.failure<Any?>(failure))
    }

    /**
     * msg keeps the appended JSON after logging, so reusing the builder carries it forward.
     */
    @JvmStatic
    fun logStyleValue(styleValue: StylePropertyValue, msg: StringBuilder, tag: String) {
        msg.append(styleValue.value.toJson())
        MapboxLogger.logW(tag, msg.toString())
    }

    @JvmStatic
    fun emitFirst(unit: Unit, callback: (Any?) -> Any?) {
        callback.invoke(Result.success(unit))
    }

    /**
     * Returns the builder unfinished so callers can keep appending. For example, (3, "a", "b")
     * gives "a3b".
     */
    @JvmStatic
    fun newBuilder(value: Int, prefix: String, suffix: String): StringBuilder =
        StringBuilder(prefix).append(value).append(suffix)

    @JvmStatic
    fun emitObject(callback: (Any?) -> Any?, value: Any?) {
        callback.invoke(Result.success(value))
    }

    @JvmStatic
    fun appendLong(value: Long, sb: StringBuilder, suffix: String) {
        sb.append(RecordUtils.fieldToString(value))
        sb.append(suffix)
    }

    @JvmStatic
    fun appendDouble(value: Double, sb: StringBuilder, suffix: String) {
        sb.append(RecordUtils.fieldToString(value))
        sb.append(suffix)
    }

    /**
     * Only value and targetLocale affect the result, because locale, localeName and resultName are
     * unused. Uppercasing depends on the locale: "i" becomes dotted "İ" under Turkish.
     */
    @JvmStatic
    fun upperCaseLocalized(
        locale: Locale,
        localeName: String,
        value: String,
        targetLocale: Locale,
        resultName: String
    ): String =
        value.uppercase(targetLocale)

    /**
     * A null value is still wrapped and passed to the callback.
     */
    @JvmStatic
    fun emitDouble(value: Double?, callback: (Any?) -> Any?) {
        callback.invoke(Result.success(value))
    }
}
