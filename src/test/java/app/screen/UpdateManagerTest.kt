/*
 * Drives UpdateManager through MainActivity.onMethodCall under Robolectric, setting the install
 * grant first in each test. The tests cover the settings screen when the grant is missing,
 * exceptions for refused or missing arguments, and a real HTTPS download from UpdateServer whose
 * body fails the digest check. The last test calls signatureHashes directly.
 */
package app.screen

import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.content.pm.SigningInfo
import io.flutter.plugin.common.MethodCall
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.UpdateServer
import site.remotix.remotix_mobile.MainActivity
import site.remotix.remotix_mobile.Reply
import java.io.File
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class UpdateManagerTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    /**
     * Arguments that pass every check; each refused case below changes exactly one of them.
     */
    private val accepted = mapOf(
        "url" to "https://updates.example/downloads/android/app.apk",
        "sha256" to "a".repeat(64),
        "size" to 1_000_000L,
        "versionCode" to 42L,
    )

    private fun start(arguments: Map<String, Any?>): Reply {
        val reply = Reply()
        activity.onMethodCall(MethodCall("startDownload", arguments), reply)
        return reply
    }

    @Test
    fun withoutInstallPermissionOpensTheSettingsScreen() {
        // Robolectric keeps this grant from an earlier test.
        shadowOf(activity.packageManager).setCanRequestPackageInstalls(false)
        assertEquals("success permission", start(accepted).text)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", intent.action)
        assertEquals("package:site.remotix.remotix_mobile", intent.dataString)
    }

    @Test
    fun refusedOrMissingArgumentsThrow() {
        shadowOf(activity.packageManager).setCanRequestPackageInstalls(true)
        // In order: plain http, another host, an explicit port, a query, an extra path segment,
        // uppercase hex, a size one below 1,000,000, a size above 120,000,000, and versionCode 41,
        // the installed code that MainActivityTest reports.
        val refused = listOf(
            "url" to "http://updates.example/downloads/android/app.apk",
            "url" to "https://updates.example.org/downloads/android/app.apk",
            "url" to "https://updates.example:8443/downloads/android/app.apk",
            "url" to "https://updates.example/downloads/android/app.apk?v=42",
            "url" to "https://updates.example/downloads/android/app.apk/more",
            "sha256" to "A".repeat(64),
            "size" to 999_999L,
            "size" to 120_000_001L,
            "versionCode" to 41L,
        )
        for (argument in refused) {
            // Adding a pair to the map replaces that key's accepted value.
            assertThrows(argument.toString(), IllegalArgumentException::class.java) { start(accepted + argument) }
        }
        for (key in accepted.keys) {
            // A missing key throws IllegalStateException, not the IllegalArgumentException of a
            // bad value.
            assertThrows(key, IllegalStateException::class.java) { start(accepted - key) }
        }
        assertFalse(activity.updateManager.pendingDownload)
    }

    @Test
    fun aDownloadThatFailsACheckRepliesAnErrorAndLeavesNoFile() {
        shadowOf(activity.packageManager).setCanRequestPackageInstalls(true)
        // The body's length equals the announced size of 1,000,000 bytes, so only the digest check
        // can fail.
        val folder = Files.createTempDirectory("served").toFile()
        // The body's SHA-256 differs from the one announced.
        File(folder, "app.apk").writeBytes(ByteArray(1_000_000))
        val server = UpdateServer.start(folder)
        try {
            val reply = start(accepted)
            // Right after the call the download is still under way, so the manager stays busy.
            assertTrue(activity.updateManager.pendingDownload)
            assertEquals("error busy Güncelleme zaten indiriliyor.", start(accepted).text)
            // await pumps the main looper so that the error callback posted by the download can
            // run.
            assertEquals("error download Güncelleme indirilemedi.", reply.await(60000))
            assertFalse(activity.updateManager.pendingDownload)
            // list() gives null for a missing folder, so this also shows that the updates folder
            // exists and is empty.
            assertArrayEquals(arrayOf<String>(), File(activity.cacheDir, "updates").list())
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun signerDigestsAreLowercaseHexWithLeadingZeros() {
        val info = PackageInfo()
        // A PackageInfo without signing info yields no digests.
        assertEquals(emptySet<String>(), UpdateManager.signatureHashes(info))
        info.signingInfo = SigningInfo()
        shadowOf(info.signingInfo).setSignatures(arrayOf(Signature(byteArrayOf(1, 2, 3))))
        assertEquals(setOf("039058c6f2c0cb492c533b0a4d14ef77cc0f78abccced5287d84a1a2011cfb81"), UpdateManager.signatureHashes(info))
    }
}
