/*
 * Runs ApkInstallTask directly on a Robolectric MainActivity and checks three things: the
 * installer intent it starts, the reply it sends, and that it clears the manager's pending flag.
 */
package app.screen

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import site.remotix.remotix_mobile.MainActivity
import site.remotix.remotix_mobile.Reply
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ApkInstallTaskTest {
    @Test
    fun opensTheInstallerOnAContentUriAndReplies() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The file is never created; the test needs only its path.
        val file = File(activity.cacheDir, "updates/app-update.apk")
        // Set beforehand so that the closing assertFalse shows that run() cleared the flag.
        activity.updateManager.pendingDownload = true
        val reply = Reply()
        ApkInstallTask(activity.updateManager, file, reply).run()

        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The authority is the package name plus .fileprovider, which is how run() names it.
        assertEquals("content://site.remotix.remotix_mobile.fileprovider/updates/app-update.apk", intent.dataString)
        assertEquals("application/vnd.android.package-archive", intent.type)
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, intent.flags)
        assertEquals("success install", reply.text)
        assertFalse(activity.updateManager.pendingDownload)
    }
}
