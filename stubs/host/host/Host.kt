package host

import android.content.ComponentName
import android.content.Intent
import android.media.MediaMetadata
import android.media.session.ISession
import android.media.session.ISessionController
import android.media.session.MediaController
import android.media.session.MediaSession
import android.os.Binder
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.support.v4.media.session.MediaSessionCompat
import androidx.media.MediaBrowserServiceCompat
import com.liulishuo.filedownloader.services.FileDownloadService
import com.velvazo.app.freemusic.App
import com.velvazo.app.freemusic.MainActivity
import com.velvazo.app.freemusic.database.AppDatabase
import com.velvazo.app.freemusic.media.MusicService
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.util.DataSource
import java.lang.reflect.Proxy
import java.net.Socket
import java.net.URL

/**
 * The host's part of running the app under Robolectric, as a device would do it: a fresh process,
 * the music service bound to its real binder, the download service started, the media player's media, the MediaStore, free disk space, the main
 * looper turning. Robolectric builds App from the manifest; start() launches MainActivity.
 */
object Host {

    /** How long the media player takes to prepare a song, and how long each song plays here. */
    const val PREPARE_MS = 200
    const val SONG_MS = 60_000

    fun start(): ActivityController<MainActivity> {
        freshProcess()
        val app = App.getInstance()
        waitForServer(URL(app.originHeader))
        val music = ComponentName(app, MusicService::class.java)
        val browse = Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE).setComponent(music)
        val service = Robolectric.buildService(MusicService::class.java).create().get()
        routeMediaSession(field(service, "session") as MediaSessionCompat)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(browse, music, service.onBind(browse))
        Robolectric.buildService(FileDownloadService.SharedMainProcessService::class.java).create().startCommand(0, 1)
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(SONG_MS, PREPARE_MS) }
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, "media")
        ShadowStatFs.registerStats("/", 1_000_000, 1_000_000, 1_000_000)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        pump { controller.get().supportFragmentManager.findFragmentByTag("PlayerFragment")?.view != null }
        return controller
    }

    /**
     * Turns the main looper, in 10 ms steps of the clock, until the condition holds; fails after
     * the timeout (real time: the server and the worker threads answer in it).
     */
    fun pump(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10))
            relayMetadata()
            Thread.sleep(5)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private var sessionMetadata: MediaMetadata? = null

    /**
     * Robolectric has no media session service: stand in for it between the music service's
     * session and the app's controller. A controller's transport controls reach the session's
     * callbacks, and the metadata the session publishes is kept for relayMetadata.
     */
    private fun routeMediaSession(compat: MediaSessionCompat) {
        val session = compat.mediaSession as MediaSession
        val callbacks = field(session, "mCbStub")!!
        val main = Handler(Looper.getMainLooper())
        lateinit var binder: Binder
        val controls = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ISessionController::class.java)) { _, method, args ->
            val name = "on" + method.name.removePrefix("send").replaceFirstChar(Char::uppercase)
            val args = args ?: emptyArray()
            callbacks.javaClass.methods.find { it.name == name && it.parameterCount == args.size + 2 }?.let { target ->
                main.post { target.invoke(callbacks, args[0], Process.myPid(), Process.myUid(), *args.drop(1).toTypedArray()) }
            }
            when (method.returnType) {
                android.os.IBinder::class.java -> binder
                Boolean::class.javaPrimitiveType -> false
                Int::class.javaPrimitiveType -> 0
                Long::class.javaPrimitiveType -> 0L
                else -> null
            }
        } as ISessionController
        binder = Binder().apply { attachInterface(controls, ISessionController::class.java.name) }
        setField(session.sessionToken, "mBinder", controls)
        val system = field(session, "mBinder") as ISession
        setField(session, "mBinder", Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ISession::class.java)) { _, method, args ->
            if (method.name == "setMetadata") sessionMetadata = args[0] as MediaMetadata?
            method.invoke(system, *(args ?: emptyArray()))
        })
    }

    /** Hands the session's latest metadata to the app's controller, as the system does. */
    private fun relayMetadata() {
        val connection = field(Class.forName("app.player.session.MediaSessionConnection"), "instance") ?: return
        val controller = (field(connection, "mediaController") ?: return) as android.support.v4.media.session.MediaControllerCompat
        val framework = controller.mediaController as MediaController
        if (framework.metadata !== sessionMetadata) shadowOf(framework).executeOnMetadataChanged(sessionMetadata)
    }

    private fun field(owner: Any, name: String): Any? {
        val type = owner as? Class<*> ?: owner.javaClass
        return type.getDeclaredField(name).apply { isAccessible = true }.get(if (owner is Class<*>) null else owner)
    }

    private fun setField(owner: Any, name: String, value: Any?) =
        owner.javaClass.getDeclaredField(name).apply { isAccessible = true }.set(owner, value)

    /** A device starts the app in a new process: no singletons from an earlier run. */
    private fun freshProcess() {
        AppDatabase.instance = null
        sessionMetadata = null
        for (holder in listOf("app.player.network.AppModule", "app.player.session.MediaSessionConnection")) {
            Class.forName(holder).getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
    }

    private fun waitForServer(url: URL) {
        val end = System.currentTimeMillis() + 30_000
        while (true) {
            try {
                Socket(url.host, url.port).close()
                return
            } catch (e: java.io.IOException) {
                check(System.currentTimeMillis() < end) { "no stand-in server at $url" }
                Thread.sleep(200)
            }
        }
    }
}
