package site.remotix.remotix_mobile

import L.Q_2
import android.app.Activity
import app.screen.UpdateManager
import k0.j_2

// The app's activity: answers the channel calls that the app's other half sends it.
class MainActivity : Activity() {
    val updateManager = UpdateManager(this)

    fun onMethodCall(call: Q_2, result: j_2) {
        when (call.method) {
            "getVersionInfo" -> result.c(this.updateManager.getVersionInfo())
            "startDownload" -> this.updateManager.startDownload(call, result)
            else -> result.b()
        }
    }
}
