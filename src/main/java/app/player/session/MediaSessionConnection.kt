/*
 * Connects to the music service through a MediaBrowserCompat as soon as it is constructed. Once
 * connected, it builds a MediaControllerCompat from the session token and copies the controller's
 * metadata and playback state into two LiveData. A registered controller callback keeps those
 * values current. transportControls can be used only after the connection succeeds.
 */
package app.player.session

import android.content.ComponentName
import android.content.Context
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.lifecycle.MutableLiveData

/**
 * The app's connection to the music service's media session: what plays, its state, and the
 * controls. There is one, made by `factory.create`.
 */
class MediaSessionConnection private constructor(context: Context, serviceComponent: ComponentName) {

    val metadata = MutableLiveData<MediaMetadataCompat>()
    val playbackState = MutableLiveData<PlaybackStateCompat>()

    /**
     * Assigned in onConnected. Reading it, or transportControls, before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mediaController: MediaControllerCompat

    val transportControls: MediaControllerCompat.TransportControls
        get() = mediaController.transportControls

    /**
     * Declared before the init block, so the browser exists when connect() runs.
     */
    private val mediaBrowser: MediaBrowserCompat =
        MediaBrowserCompat(context, serviceComponent, ConnectionCallback(context), null)

    init {
        mediaBrowser.connect()
    }

    private inner class ConnectionCallback(private val context: Context) : MediaBrowserCompat.ConnectionCallback() {
        override fun onConnected() {
            mediaController = MediaControllerCompat(context, mediaBrowser.sessionToken)
            mediaController.registerCallback(ControllerCallback())
            // postValue may be called from any thread and delivers on the main thread. Publishing
            // the current values lets observers start without waiting for a change.
            metadata.postValue(mediaController.metadata)
            playbackState.postValue(mediaController.playbackState)
        }
    }

    private inner class ControllerCallback : MediaControllerCompat.Callback() {
        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            playbackState.postValue(state)
        }

        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            // The qualified this reaches the outer LiveData, because the parameter named metadata
            // shadows it.
            this@MediaSessionConnection.metadata.postValue(metadata)
        }
    }

    companion object factory {
        @Volatile
        private var instance: MediaSessionConnection? = null

        /**
         * Only the first call's context and component are used; later calls return the same
         * connection whatever they pass.
         */
        fun create(context: Context, serviceComponent: ComponentName): MediaSessionConnection =
            instance ?: synchronized(this) {
                instance ?: MediaSessionConnection(context, serviceComponent).also { instance = it }
            }
    }
}
