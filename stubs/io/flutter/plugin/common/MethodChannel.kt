// Stand-in for the host channel: its reply type, through which the app's other half, not in this
// repo, receives exactly one of these answers for each call.
package io.flutter.plugin.common

class MethodChannel {
    interface Result {
        /** Success, with its value. */
        fun success(value: Any?)

        /** Error, with a code, a message and optional details. */
        fun error(code: String, message: String?, details: Any?)

        /** The method name is not one that the activity answers. */
        fun notImplemented()
    }
}
