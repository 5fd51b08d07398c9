package app.data.playlist

import androidx.lifecycle.LiveData
import com.velvazo.app.freemusic.model.Playlist
import com.velvazo.app.freemusic.model.PlaylistDetailSongs
import com.velvazo.app.freemusic.model.Song

interface PlaylistDao {
    fun insertPlaylist(playlist: Playlist): Long

    fun getPlaylistDetailSongs(playlistId: Long): LiveData<List<PlaylistDetailSongs>>

    /** Replaces the Queue playlist's rows with the given songs, in order. */
    fun insertSongs(items: List<Song>)

    fun addToPlaylist(playlistId: Long, song: Song)

    fun removeFromPlaylist(playlistId: Long, songId: Long)
}
