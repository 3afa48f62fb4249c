// Stand-in for the host channel's reply type: the app's other half, not in this repo, receives
// exactly one of these answers for each call.
package k0

interface j_2 {
    /** Success, with its value. */
    fun c(value: Any?)

    /** Error, with a code, a message and optional details. */
    fun a(code: String, message: String?, details: Any?)

    /** The method name is not one that the activity answers. */
    fun b()
}
