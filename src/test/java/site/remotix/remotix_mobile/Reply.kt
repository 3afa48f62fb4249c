package site.remotix.remotix_mobile

import android.os.Looper
import io.flutter.plugin.common.MethodChannel
import org.robolectric.Shadows.shadowOf

// Plays the app's other half on the reply side: keeps the answer that a call gets, as text.
class Reply : MethodChannel.Result {
    var text: String? = null

    override fun success(value: Any?) {
        text = "success $value"
    }

    override fun error(code: String, message: String?, details: Any?) {
        text = "error $code $message"
    }

    override fun notImplemented() {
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
