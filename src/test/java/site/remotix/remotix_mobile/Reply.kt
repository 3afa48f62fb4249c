package site.remotix.remotix_mobile

import android.os.Looper
import k0.j_2
import org.robolectric.Shadows.shadowOf

// Plays the app's other half on the reply side: keeps the answer that a call gets, as text.
class Reply : j_2 {
    var text: String? = null

    override fun c(value: Any?) {
        text = "success $value"
    }

    override fun a(code: String, message: String?, details: Any?) {
        text = "error $code $message"
    }

    override fun b() {
        text = "not implemented"
    }

    // Runs the main looper until a later answer comes, within millis.
    fun await(millis: Long): String? {
        val deadline = System.currentTimeMillis() + millis
        while (text == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return text
    }
}
