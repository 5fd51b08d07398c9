/*
 * Application subclass that loads the native library as soon as the instance is constructed and
 * exposes that instance through a static accessor. In onCreate it sets up the FileDownloader
 * library with longer connection timeouts. Its string properties have no Kotlin body, so each
 * getter is resolved in the native library. That library must therefore be loaded before any of
 * them is read, which the init block guarantees.
 */
package com.velvazo.app.freemusic

import androidx.multidex.MultiDexApplication

import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection

class App : MultiDexApplication() {

    init {
        // Loaded in init rather than onCreate, so the external getters below work as soon as the
        // object exists.
        System.loadLibrary("native-lib")
        instance = this
    }

    companion object {
        /**
         * Assigned in init; calling getInstance before the application object is constructed
         * throws UninitializedPropertyAccessException.
         */
        private lateinit var instance: App

        fun getInstance(): App {
            return instance
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Must run in onCreate, before any download is started, so that every connection uses the
        // creator configured here.
        val builder = FileDownloader.setupOnApplicationOnCreate(this)
        builder.connectionCreator(
            FileDownloadUrlConnection.Creator(
                FileDownloadUrlConnection.Configuration().apply {
                    // Values are milliseconds: 120000 is two minutes to connect, 180000 is three
                    // minutes of waiting between reads.
                    connectTimeout(120000)
                    readTimeout(180000)
                }
            )
        )
    }

    // Server addresses and request headers are provided by the native library
    val baseUrl: String external get
    val streamUrl: String external get
    val downloadUrl: String external get
    val originHeader: String external get
    val fifthServerUrl: String external get
    val secondServerUrl: String external get
    val secondServerReferrerHeader: String external get
    val referrerHeader: String external get
    val cookieHeader: String external get
    val thirdServerUrl: String external get
    val thirdServerDefaultKey: String external get
    val thirdServerDefaultStreamUrl: String external get
    val thirdServerStreamUrl: String external get
    val thirdServerImageUrl: String external get
    val thirdBaseServerUrl: String external get
    val thirdServerReferrerHeader: String external get
    val fourthServerUrl: String external get
    val fifthServerHeader: String external get
}
