/*
 * Drives one MediaPlayer from a media session. Session callbacks and player listeners both go
 * through play and publish: play loads a song from the queue asynchronously and sets its metadata,
 * and publish records the state and pushes it with its allowed actions. The queue follows a
 * playlist chosen by a stored id, and a LiveData observer keeps it current for as long as the
 * service lives. The session's repeat and shuffle modes pick the song that plays after one
 * finishes.
 */
package com.velvazo.app.freemusic.media

import android.media.MediaPlayer
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.media.MediaBrowserServiceCompat
import app.util.AppPreferences
import com.velvazo.app.freemusic.database.AppDatabase
import com.velvazo.app.freemusic.model.PlaylistDetailSongs
import com.velvazo.app.freemusic.model.Song

/**
 * Plays the Queue playlist: its media session takes play, pause, play-from-id, seek, repeat and
 * shuffle, and publishes the song and the playback state. A song queued with a pending media id
 * starts as soon as the queue holds it.
 */
class MusicService : MediaBrowserServiceCompat() {

    private lateinit var session: MediaSessionCompat
    private lateinit var queueRows: LiveData<List<PlaylistDetailSongs>>
    private val player = MediaPlayer()
    private var queue: List<Song> = emptyList()
    private var current: Song? = null
    private var state = PlaybackStateCompat.STATE_NONE
    private var buffered = 0L

    /**
     * Each row contributes its first song, in row order, so each row must hold at least one song.
     * Queue item ids are the positions 0, 1, 2 and so on.
     */
    private val queueObserver = Observer<List<PlaylistDetailSongs>> { rows ->
        queue = rows.map { it.songs[0] }
        session.setQueue(queue.mapIndexed { i, song -> MediaSessionCompat.QueueItem(song.description(), i.toLong()) })
        // The pending id is cleared before play runs, so it is used at most once. Example: with
        // "42" stored, the id is cleared, and song 42 starts only if the new queue holds it;
        // otherwise the id is dropped.
        val pending = AppPreferences.getInstance().get("PREF_PENDING_MEDIA_ID", String::class.java)
        if (pending.isNotEmpty()) {
            AppPreferences.getInstance().putString("PREF_PENDING_MEDIA_ID", "")
            play(pending)
        }
    }

    override fun onCreate() {
        super.onCreate()
        session = MediaSessionCompat(this, "MusicService")
        session.setCallback(SessionCallback())
        session.isActive = true
        // Setting sessionToken in onCreate is what lets browser clients connect to this session.
        sessionToken = session.sessionToken
        // The prepareAsync started in play ends here, so playback begins and PLAYING is published
        // only once the song is ready.
        player.setOnPreparedListener {
            it.start()
            publish(PlaybackStateCompat.STATE_PLAYING)
        }
        // Republishing after a seek sends the position that clients extrapolate from.
        player.setOnSeekCompleteListener { publish(state) }
        // When a song ends, the next pick plays; if there is none, the state becomes STOPPED.
        player.setOnCompletionListener { nextSong()?.let { play(it.id.toString()) } ?: publish(PlaybackStateCompat.STATE_STOPPED) }
        player.setOnBufferingUpdateListener { _, percent ->
            buffered = (current?.duration ?: 0) * percent / 100L
            publish(state)
        }
        // Returning true marks the error as handled, so the completion listener is not called
        // after it.
        player.setOnErrorListener { _, _, _ ->
            publish(PlaybackStateCompat.STATE_ERROR)
            true
        }
        publish(PlaybackStateCompat.STATE_NONE)
        // A stored queue id that is missing, zero or negative falls back to playlist 1.
        val queueId = AppPreferences.getInstance().get("PREF_QUEUE_ID", Long::class.java).takeIf { it > 0L } ?: 1L
        queueRows = AppDatabase.getDatabase(this).playlistDao().getPlaylistDetailSongs(queueId)
        // observeForever has no lifecycle, so onDestroy must remove this observer.
        queueRows.observeForever(queueObserver)
    }

    override fun onDestroy() {
        queueRows.removeObserver(queueObserver)
        player.release()
        session.release()
        super.onDestroy()
    }

    /**
     * Every client gets the same root, and onLoadChildren answers any parent id with the whole
     * queue.
     */
    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?) = BrowserRoot("queue", null)

    override fun onLoadChildren(parentId: String, result: Result<MutableList<MediaBrowserCompat.MediaItem>>) {
        result.sendResult(queue.map { MediaBrowserCompat.MediaItem(it.description(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE) }.toMutableList())
    }

    private fun play(mediaId: String) {
        // An id that is not in the current queue is ignored, and the current song and state stay
        // as they were.
        val song = queue.find { it.id.toString() == mediaId } ?: return
        current = song
        buffered = 0L
        // reset returns a player that already holds a song to the state where setDataSource is
        // allowed.
        player.reset()
        player.setDataSource(song.playAddress())
        player.prepareAsync()
        session.setMetadata(MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, song.id.toString())
            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, song.title)
            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, song.artist)
            .putString(MediaMetadataCompat.METADATA_KEY_ART_URI, song.thumb)
            .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, song.duration.toLong())
            .putString(KEY_ONLINE_PATH, song.onlinePath)
            .putString(KEY_OFFLINE_PATH, song.offlinePath)
            .build())
        // BUFFERING is published right away; PLAYING follows from the prepared listener.
        publish(PlaybackStateCompat.STATE_BUFFERING)
    }

    /** The song after the current one, by the repeat and shuffle modes; null at the end. */
    private fun nextSong(): Song? {
        // index is -1 when there is no current song, so the ordered case then picks the first
        // song.
        val index = queue.indexOfFirst { it.id == current?.id }
        return when {
            // Repeat-one wins over shuffle, shuffle wins over order, and repeat-all applies only
            // at the end. Example: three songs, no modes, third song playing: 2 + 1 is not below
            // 3, so the result is null. A shuffle pick may be the current song.
            session.controller.repeatMode == PlaybackStateCompat.REPEAT_MODE_ONE -> current
            session.controller.shuffleMode == PlaybackStateCompat.SHUFFLE_MODE_ALL -> queue.randomOrNull()
            index + 1 < queue.size -> queue[index + 1]
            session.controller.repeatMode == PlaybackStateCompat.REPEAT_MODE_ALL -> queue.firstOrNull()
            else -> null
        }
    }

    private fun publish(newState: Int) {
        state = newState
        // The position is read from the player only while playing or paused; every other state
        // reports 0.
        val playing = state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_PAUSED
        session.setPlaybackState(PlaybackStateCompat.Builder()
            .setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE or PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID or
                PlaybackStateCompat.ACTION_SEEK_TO or PlaybackStateCompat.ACTION_SET_REPEAT_MODE or
                PlaybackStateCompat.ACTION_SET_SHUFFLE_MODE or
                if (state == PlaybackStateCompat.STATE_PLAYING) PlaybackStateCompat.ACTION_PAUSE else PlaybackStateCompat.ACTION_PLAY)
            .setState(state, if (playing) player.currentPosition.toLong() else 0L, 1f)
            .setBufferedPosition(buffered)
            .build())
    }

    private fun Song.description() = MediaDescriptionCompat.Builder()
        .setMediaId(id.toString()).setTitle(title).setSubtitle(artist).build()

    private inner class SessionCallback : MediaSessionCompat.Callback() {
        override fun onPlay() {
            // With no song ever played there is nothing to resume, so play is ignored.
            val song = current ?: return
            if (state == PlaybackStateCompat.STATE_PAUSED) {
                player.start()
                publish(PlaybackStateCompat.STATE_PLAYING)
            } else if (state != PlaybackStateCompat.STATE_PLAYING) {
                play(song.id.toString())
            }
        }

        override fun onPause() {
            if (state == PlaybackStateCompat.STATE_PLAYING) {
                player.pause()
                publish(PlaybackStateCompat.STATE_PAUSED)
            }
        }

        override fun onPlayFromMediaId(mediaId: String, extras: Bundle?) = play(mediaId)

        override fun onSeekTo(position: Long) {
            // In any other state the player may not be prepared, so the seek request is dropped.
            if (state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_PAUSED) {
                player.seekTo(position.toInt())
            }
        }

        // The session stores the mode, and nextSong reads it back through the controller.
        override fun onSetRepeatMode(repeatMode: Int) = session.setRepeatMode(repeatMode)

        override fun onSetShuffleMode(shuffleMode: Int) = session.setShuffleMode(shuffleMode)
    }

    companion object {
        /**
         * Extra metadata keys that NowPlayingViewModel reads to rebuild a song's paths.
         */
        const val KEY_ONLINE_PATH = "com.velvazo.app.freemusic.ONLINE_PATH"
        const val KEY_OFFLINE_PATH = "com.velvazo.app.freemusic.OFFLINE_PATH"
    }
}
