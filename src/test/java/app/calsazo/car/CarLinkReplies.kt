/*
 * Each reply adds exactly one entry to got, in arrival order, so a list assertion also checks how
 * many replies came. An error keeps only its code.
 */
package app.calsazo.car

import io.flutter.plugin.common.MethodChannel

/** What a Dart-side caller got back from the app: the value, the error code, or "notImplemented". */
class CarLinkReplies : MethodChannel.Result {
    val got = mutableListOf<Any?>()

    override fun success(result: Any?) {
        got.add(result)
    }

    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
        got.add(errorCode)
    }

    override fun notImplemented() {
        got.add("notImplemented")
    }
}
