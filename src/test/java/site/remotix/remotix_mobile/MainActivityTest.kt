/*
 * Sends getVersionInfo to a Robolectric MainActivity and checks that the reply is a map whose only
 * entry is versionCode 41.
 */
package site.remotix.remotix_mobile

import io.flutter.plugin.common.MethodCall
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun answersVersionInfoWithTheManifestVersionCode() {
        val reply = Reply()
        Robolectric.buildActivity(MainActivity::class.java).setup().get().onMethodCall(MethodCall("getVersionInfo", emptyMap()), reply)
        assertEquals("success {versionCode=41}", reply.text)
    }
}
