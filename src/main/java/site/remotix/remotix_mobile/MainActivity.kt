package site.remotix.remotix_mobile

import android.app.Activity
import app.screen.UpdateManager
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

// The app's activity: answers the channel calls that the app's other half sends it.
class MainActivity : Activity() {
    val updateManager = UpdateManager(this)

    fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "getVersionInfo" -> result.success(this.updateManager.getVersionInfo())
            "startDownload" -> this.updateManager.startDownload(call, result)
            else -> result.notImplemented()
        }
    }
}
