/*
 * Turns the media session's metadata into an ISong and exposes the playback state and the buffered
 * position. A main-thread loop recomputes the position from the last reported state and posts
 * itself again after each run. The loop starts when the view model is built and stops in
 * onCleared.
 */
package app.viewmodel

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.player.session.MediaSessionConnection
import com.velvazo.app.freemusic.media.MusicService
import com.velvazo.app.freemusic.model.ISong
import com.velvazo.app.freemusic.model.Song

/**
 * The player's view of the session: the song, its state, and the position, read every 100 ms.
 */
class NowPlayingViewModel(
    application: Application,
    private val mediaSessionConnection: MediaSessionConnection
) : AndroidViewModel(application) {

    /**
     * Metadata whose media id is missing or not numeric maps to null.
     */
    val currentSong: LiveData<ISong> = Transformations.map(mediaSessionConnection.metadata) { it?.toSong() }
    val playbackState: LiveData<PlaybackStateCompat> = mediaSessionConnection.playbackState
    val position = MutableLiveData<Long>()
    /**
     * A read-only view of position, which is written only by positionReader.
     */
    val playerProgress: LiveData<Long> = position
    val buffered: LiveData<Long> = Transformations.map(mediaSessionConnection.playbackState) { it.bufferedPosition }

    private val handler = Handler(Looper.getMainLooper())
    private val positionReader = object : Runnable {
        override fun run() {
            mediaSessionConnection.playbackState.value?.let {
                // The position is extrapolated. Example: the state reported 30000 ms at time T; at
                // T plus 2500 ms and speed 1 the result is 32500. When the player is not playing,
                // the reported position stands as it is.
                val elapsed = if (it.state == PlaybackStateCompat.STATE_PLAYING)
                    ((SystemClock.elapsedRealtime() - it.lastPositionUpdateTime) * it.playbackSpeed).toLong() else 0L
                // Setting only on a change keeps observers from being called ten times a second
                // while the player is paused.
                if (position.value != it.position + elapsed) position.value = it.position + elapsed
            }
            // Reposting at the end of run keeps the loop going even while the session has no state
            // yet.
            handler.postDelayed(this, 100L)
        }
    }

    init {
        handler.post(positionReader)
    }

    override fun onCleared() {
        // Without this the handler keeps posting the reader, which holds this view model after it
        // is cleared.
        handler.removeCallbacks(positionReader)
    }

    private fun MediaMetadataCompat.toSong(): Song? {
        val id = getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)?.toIntOrNull() ?: return null
        return Song(id, getString(MediaMetadataCompat.METADATA_KEY_TITLE), getString(MediaMetadataCompat.METADATA_KEY_ARTIST),
            getString(MediaMetadataCompat.METADATA_KEY_ART_URI), getString(MusicService.KEY_ONLINE_PATH),
            getString(MusicService.KEY_OFFLINE_PATH), getLong(MediaMetadataCompat.METADATA_KEY_DURATION).toInt())
    }

    class NowPlayingViewModelFactory(
        private val application: Application,
        private val mediaSessionConnection: MediaSessionConnection
    ) : ViewModelProvider.AndroidViewModelFactory(application) {

        /**
         * Ignores modelClass and always builds a NowPlayingViewModel.
         */
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return NowPlayingViewModel(application, mediaSessionConnection) as T
        }
    }
}
