package app.screen

import android.content.Intent
import androidx.core.content.FileProvider
import io.flutter.plugin.common.MethodChannel
import java.io.File

// Posted on the UI thread by ApkDownloadTask once the download passes every check: opens the
// system package installer on the verified file.
class ApkInstallTask(updateManager: UpdateManager, file: File, result: MethodChannel.Result) : Runnable {
    final val file: File
    final val result: MethodChannel.Result
    final val updateManager: UpdateManager

    init {
        this.updateManager = updateManager
        this.file = file
        this.result = result
    }

    override fun run() {
        this.updateManager.pendingDownload = false
        val activity = this.updateManager.activity
        // From API 24 a file:// URI may not leave the app, so the installer reads a content URI.
        val uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", this.file)
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(intent)
        this.result.success("install")
    }
}
