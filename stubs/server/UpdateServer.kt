// Stand-in for the update host updates.example, which can't be had here: serves the files of a
// folder over HTTPS on 127.0.0.1:443 at /downloads/android/NAME (404 for anything else), with the
// key for updates.example kept beside this file, and makes this JVM trust that key. A setting,
// -Djdk.net.hosts.file in the surefire argLine, points updates.example at this machine.
package server

import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.io.FileInputStream
import java.net.InetSocketAddress
import java.security.KeyStore
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory

object UpdateServer {
    private const val PREFIX = "/downloads/android/"

    fun start(folder: File): HttpsServer {
        val password = "updates".toCharArray()
        val keys = KeyStore.getInstance("PKCS12")
        FileInputStream("stubs/server/updates.example.p12").use { keys.load(it, password) }
        val keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
        keyManagers.init(keys, password)
        val trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        trustManagers.init(keys)
        val context = SSLContext.getInstance("TLS")
        context.init(keyManagers.keyManagers, trustManagers.trustManagers, null)
        HttpsURLConnection.setDefaultSSLSocketFactory(context.socketFactory)

        val server = HttpsServer.create(InetSocketAddress("127.0.0.1", 443), 0)
        server.setHttpsConfigurator(HttpsConfigurator(context))
        // Paths outside PREFIX match no context, and the server answers them 404 itself.
        server.createContext(PREFIX) { exchange ->
            val file = File(folder, exchange.requestURI.path.substring(PREFIX.length))
            if (file.isFile) {
                exchange.sendResponseHeaders(200, file.length())
                exchange.responseBody.use { body -> file.inputStream().use { it.copyTo(body) } }
            } else {
                exchange.sendResponseHeaders(404, -1)
            }
            exchange.close()
        }
        server.start()
        return server
    }
}
