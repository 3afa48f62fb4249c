/*
 * Serves app self-update requests from the Flutter method channel by reporting the installed
 * version code and validating a download request before starting ApkDownloadTask on a new thread.
 * Validation runs in this order: the busy guard, the install-permission check, required arguments,
 * URL shape, hash format and size range, and then a strictly newer version code. signatureHashes
 * turns a package's signing certificates into SHA-256 hex strings, which the download task
 * compares for the archive and the installed app.
 */
package app.screen

import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.net.Uri
import android.os.Build
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import site.remotix.remotix_mobile.MainActivity
import java.security.MessageDigest
import java.util.Collections
import java.util.regex.Pattern

class UpdateManager(activity: MainActivity) {
    /**
     * While true, startDownload answers "busy" instead of starting another download.
     */
    var pendingDownload: Boolean

    final val activity: MainActivity

    init {
        this.activity = activity
        pendingDownload = false
    }

    /**
     * longVersionCode exists only from API 28, and older releases use the int versionCode widened
     * to Long.
     */
    fun getVersionInfo(): Map<String, Long> {
        val packageInfo = activity.packageManager.getPackageInfo(activity.packageName, 0)
        val versionCode = if (Build.VERSION.SDK_INT >= 28) {
            packageInfo.longVersionCode
        } else {
            packageInfo.versionCode.toLong()
        }
        return Collections.singletonMap("versionCode", versionCode)
    }

    fun startDownload(call: MethodCall, result: MethodChannel.Result) {
  
    if (this.pendingDownload) {
        result.error("busy", "Güncelleme zaten indiriliyor.", null)
        return
    }

    // From API 26, installing packages needs the per-app unknown-sources permission. Without it
    // the user is sent to that settings screen and the call ends with "permission" rather than an
    // error.
    if (Build.VERSION.SDK_INT >= 26) {
        val packageManager = this.activity.packageManager
        if (!packageManager.canRequestPackageInstalls()) {
            val intent = Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + this.activity.packageName))
            this.activity.startActivity(intent)
            result.success("permission")
            return
        }
    }

    // A missing argument throws IllegalStateException naming it, and numbers are accepted as any
    // Number and converted with toLong.
    val url = call.argument("url") as String? ?: throw IllegalStateException("url")
    val hash = call.argument("sha256") as String? ?: throw IllegalStateException("hash")
    val size = (call.argument("size") as Number? ?: throw IllegalStateException("size")).toLong()
    val versionCode = (call.argument("versionCode") as Number? ?: throw IllegalStateException("version")).toLong()

    // Only plain HTTPS URLs on the update host, without credentials, query or fragment, are accepted.
    val uri = Uri.parse(url)
    val port = uri.port
    // port is -1 when the URL gives none, so both the default port and an explicit 443 pass.
    val isAllowedHost = uri.scheme == "https" &&
            uri.host == "updates.example" &&
            (port == -1 || port == 443) &&
            uri.userInfo == null &&
            uri.query == null &&
            uri.fragment == null

    if (!isAllowedHost) {
        throw IllegalArgumentException("Failed requirement.")
    }

    val path = uri.path
    // matches() requires the whole path to fit, so only a single .apk file name directly under
    // /downloads/android/ passes and extra segments fail.
    if (path == null || !Pattern.compile("/downloads/android/[A-Za-z0-9._-]+\\.apk").matcher(path).matches()) {
        throw IllegalArgumentException("Failed requirement.")
    }

    // The hash must be 64 lowercase hex characters, and the size must be from 1000000 to 120000000
    // bytes inclusive, so 120000001 is rejected.
    if (!Pattern.compile("[a-f0-9]{64}").matcher(hash).matches() || size < 1_000_000L || size >= 120_000_001L) {
        throw IllegalArgumentException("Failed requirement.")
    }

    val currentVersionCode = this.getVersionInfo()["versionCode"] as Long
    // Equal codes are rejected too, so reinstalling the same version or downgrading is refused.
    if (versionCode <= currentVersionCode) {
        throw IllegalArgumentException("Failed requirement.")
    }

    // The flag is set only after every check has passed, so a rejected request leaves it false.
    this.pendingDownload = true
    Thread(ApkDownloadTask(this, url, size, hash, versionCode, result)).start()
    }

    companion object {

        @JvmStatic
        fun signatureHashes(info: PackageInfo): Set<String> {
            var signatures: Array<Signature>? = null
            // From API 28 only the current signers in signingInfo are hashed, and a null
            // signingInfo gives an empty set.
            if (Build.VERSION.SDK_INT >= 28) {
                if (info.signingInfo != null) {
                    signatures = info.signingInfo!!.apkContentsSigners
                }
            } else {
                signatures = info.signatures
            }
            if (signatures != null) {
                val arrayList = ArrayList<String>(signatures.size)
                var i = 0
                while (true) {
                    if (i >= signatures.size) {
                        break
                    }
                    // Each certificate's encoded bytes are hashed separately, and duplicates
                    // collapse when the list becomes a set.
                    val digest = MessageDigest.getInstance("SHA-256").digest(signatures[i].toByteArray())
                    arrayList.add(digest.joinToString("", transform = ByteHexFormatter(1)))
                    i++
                }
                return arrayList.toSet()
            } else {
                return emptySet()
            }
        }
    }
}
