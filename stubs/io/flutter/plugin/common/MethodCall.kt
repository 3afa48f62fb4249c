// Stand-in for the host channel's call type (the app's other half, not in this repo, sends it):
// a method name and its arguments.
package io.flutter.plugin.common

class MethodCall(val method: String, private val arguments: Map<String, Any?>) {
    /** Returns the argument named key, or null when the call has none. */
    fun argument(key: String): Any? = arguments[key]
}
