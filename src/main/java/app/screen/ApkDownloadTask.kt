/*
 * Downloads an update package on a worker thread and accepts it only if its size, SHA-256, package
 * name, version code and signing certificate hashes all match the request. The body is streamed
 * into a temporary cache file while bytes are counted and hashed. A fully verified file is renamed
 * into place and installation is handed to ApkInstallTask on the UI thread. Any failure deletes
 * the temporary file and posts an UpdateCallback instead, and the MethodChannel.Result goes to
 * whichever of those two runs.
 */
package app.screen

import android.content.pm.PackageManager
import android.os.Build
import android.os.SystemClock
import io.flutter.plugin.common.MethodChannel
import ui.UpdateCallback
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import java.security.MessageDigest
import java.util.Collections
import javax.net.ssl.HttpsURLConnection

class ApkDownloadTask(updateManager: UpdateManager, url: String, expectedSize: Long, expectedSha256: String, versionCode: Long, result: MethodChannel.Result) : Runnable {
    final val expectedSha256: String
    final val expectedSize: Long

    final val result: MethodChannel.Result
    final val updateManager: UpdateManager

    final val url: String
    final val versionCode: Long

    init {
        this.updateManager = updateManager
        this.url = url
        this.expectedSize = expectedSize
        this.expectedSha256 = expectedSha256
        this.versionCode = versionCode
        this.result = result
    }

    override fun run() {
        val activity = this.updateManager.activity
        val updates = File(activity.getCacheDir(), "updates")
        updates.mkdirs()
        val next = File(updates, "pending.tmp")
        val apk = File(updates, "app-update.apk")
        var connection: HttpsURLConnection? = null
        try {
            connection = URL(this.url).openConnection() as HttpsURLConnection
            // Redirects are not followed, so a redirect response fails the HTTP 200 check below
            // instead of fetching from another location.
            connection.setInstanceFollowRedirects(false)
            connection.setConnectTimeout(15000)
            connection.setReadTimeout(20000)
            check(connection.getResponseCode() == HttpsURLConnection.HTTP_OK)
            val digest = MessageDigest.getInstance("SHA-256")
            // The whole body must arrive within 300000 ms, which is five minutes, of this point on
            // the monotonic clock.
            val finalDeadline = SystemClock.elapsedRealtime() + 300000
            var total = 0L
            connection.getInputStream().use { input ->
                FileOutputStream(next).use { output ->
                    val buffer = ByteArray(65536)
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) {
                            break
                        }
                        total = total + read
                        // Checking inside the loop stops an oversized response as soon as it
                        // passes the expected count. For example, when expecting 5000000 bytes, a
                        // chunk that brings the total to 5065536 aborts before it is written.
                        check(total <= this.expectedSize)
                        check(SystemClock.elapsedRealtime() < finalDeadline)
                        digest.update(buffer, 0, read)
                        output.write(buffer, 0, read)
                    }
                }
            }
            // This equality also rejects a body that ended short of the expected size.
            check(total == this.expectedSize)
            check(digest.digest().joinToString("", transform = ByteHexFormatter(0)) == this.expectedSha256)
            val flags = if (Build.VERSION.SDK_INT >= 28) {
                PackageManager.GET_SIGNING_CERTIFICATES
            } else {
                PackageManager.GET_SIGNATURES
            }
            val packageManager = activity.getPackageManager()
            // The archive and the installed app are read with the same signature flags. A file the
            // package manager cannot parse yields null and aborts.
            val packageArchiveInfo = packageManager.getPackageArchiveInfo(next.getAbsolutePath(), flags)
                ?: throw IllegalStateException("archive")
            val packageInfo = packageManager.getPackageInfo(activity.getPackageName(), flags)
            val archiveVersionCode = if (Build.VERSION.SDK_INT >= 28) {
                packageArchiveInfo.longVersionCode
            } else {
                packageArchiveInfo.versionCode.toLong()
            }
            check(packageArchiveInfo.packageName == activity.getPackageName() && archiveVersionCode == this.versionCode)
            val expected = Collections.singleton("2a89b8c6d5f485dff4792d3957dc59f4b9ec11060ab9aa6f19e8d09400037d28")
            // The archive and the installed app must each have exactly this one-element set of
            // signer hashes, so an extra or different signer fails either check.
            check(UpdateManager.signatureHashes(packageArchiveInfo) == expected)
            check(UpdateManager.signatureHashes(packageInfo) == expected)
            // Only a verified file gets the final name, and a failed rename also takes the catch
            // branch.
            check(next.renameTo(apk))
            activity.runOnUiThread(ApkInstallTask(this.updateManager, apk, this.result))
        } catch (exception: Exception) {
            // Any failure discards the partial download and reports back on the UI thread.
            next.delete()
            activity.runOnUiThread(UpdateCallback(1, this.updateManager, this.result))
        } finally {
            // connection stays null if parsing or opening the URL threw, so disconnect runs only
            // when a connection was created.
            if (connection != null) {
                connection.disconnect()
            }
        }
    }
}
