// Stand-in for the host channel's call type (the app's other half, not in this repo, sends it):
// a method name and its arguments.
package L

class Q_2(val method: String, private val arguments: Map<String, Any?>) {
    /** Returns the argument named key, or null when the call has none. */
    fun j(key: String): Any? = arguments[key]
}
