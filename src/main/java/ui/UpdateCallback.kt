package ui

import app.screen.UpdateManager
import io.flutter.plugin.common.MethodChannel

// Posted on the UI thread by ApkDownloadTask when a download fails (kind 1): frees the manager for
// the next call and replies with an error.
class UpdateCallback(kind: Int, updateManager: UpdateManager, result: MethodChannel.Result) : Runnable {
    final val kind: Int
    final val result: MethodChannel.Result
    final val updateManager: UpdateManager

    init {
        this.kind = kind
        this.updateManager = updateManager
        this.result = result
    }

    override fun run() {
        this.updateManager.pendingDownload = false
        this.result.error("download", "Güncelleme indirilemedi.", null)
    }
}
