/*
 * Builds one Volley RequestQueue on first use and starts it, with a disk cache in the app's cache
 * directory and an HttpURLConnection network stack.
 */
package app.player.network

import android.content.Context
import com.android.volley.RequestQueue
import com.android.volley.toolbox.BasicNetwork
import com.android.volley.toolbox.DiskBasedCache
import com.android.volley.toolbox.HurlStack
import java.io.File

/**
 * Holds the app's one Volley queue, on HttpURLConnection (the platform's Apache client is gone).
 */
class AppModule private constructor(context: Context) {

    /**
     * start() launches the queue's cache and network threads so that queued requests run.
     */
    val requestQueue = RequestQueue(DiskBasedCache(File(context.cacheDir, "volley")), BasicNetwork(HurlStack())).apply { start() }

    companion object {
        @Volatile
        private var instance: AppModule? = null

        /**
         * Double-checked locking on a volatile field. Only the first caller's context builds the
         * queue, and later callers share it.
         */
        fun get(context: Context): AppModule =
            instance ?: synchronized(this) { instance ?: AppModule(context).also { instance = it } }
    }
}
