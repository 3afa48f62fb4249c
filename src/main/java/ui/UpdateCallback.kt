package ui

import app.screen.UpdateManager
import k0.j_2

// Posted on the UI thread by ApkDownloadTask when a download fails (kind 1): frees the manager for
// the next call and replies with an error.
class UpdateCallback(kind: Int, updateManager: UpdateManager, result: j_2) : Runnable {
    final val kind: Int
    final val result: j_2
    final val updateManager: UpdateManager

    init {
        this.kind = kind
        this.updateManager = updateManager
        this.result = result
    }

    override fun run() {
        this.updateManager.pendingDownload = false
        this.result.a("download", "Güncelleme indirilemedi.", null)
    }
}
