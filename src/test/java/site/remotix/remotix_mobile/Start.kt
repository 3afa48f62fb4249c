package site.remotix.remotix_mobile

import io.flutter.plugin.common.MethodCall
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.UpdateServer
import java.io.File

// The start (see README): plays the app's other half for one channel call built from -D
// properties and prints the reply. Its name keeps it out of the default test run.
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun call() {
        System.getProperty("serve")?.let { UpdateServer.start(File(it)) }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        if (System.getProperty("grant") != null) {
            shadowOf(activity.packageManager).setCanRequestPackageInstalls(true)
        }
        val arguments = HashMap<String, Any?>()
        for (key in listOf("url", "sha256")) System.getProperty(key)?.let { arguments[key] = it }
        for (key in listOf("size", "versionCode")) System.getProperty(key)?.let { arguments[key] = it.toLong() }
        val reply = Reply()
        try {
            activity.onMethodCall(MethodCall(System.getProperty("method", "getVersionInfo"), arguments), reply)
            println("reply: " + reply.await(300000))
        } catch (exception: Exception) {
            println("threw: $exception")
        }
        println("started: " + shadowOf(activity).nextStartedActivity)
    }
}
