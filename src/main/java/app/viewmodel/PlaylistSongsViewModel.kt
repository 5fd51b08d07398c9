/*
 * Shows the songs of one stored playlist as LiveData. The DAO query for that playlist is
 * switch-mapped through postSongs, which keeps the first song of each detail row and pushes the
 * list into one MutableLiveData. The playlist id comes from preferences, falling back to 2 when
 * the stored value is not positive.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.data.playlist.PlaylistDao
import app.util.AppPreferences
import com.velvazo.app.freemusic.model.PlaylistDetailSongs
import com.velvazo.app.freemusic.model.Song

class PlaylistSongsViewModel(
    application: Application,
    playlistDao: PlaylistDao
) : AndroidViewModel(application) {

    // Playlist 2 is used when no downloaded-playlist id is stored
    private val songs = Transformations.switchMap(playlistDao.getPlaylistDetailSongs(
        AppPreferences.getInstance().get("PREF_DOWNLOADED_ID", Long::class.java)
            .takeIf { it > 0L } ?: 2L)) { postSongs(it) }

    /**
     * The same instance is returned on every switch, so observers keep watching a single source.
     */
    private val playlistSongs = MutableLiveData<List<Song>>()

    fun postSongs(songs: List<PlaylistDetailSongs>) : LiveData<List<Song>> {
        // Assumes each row holds at least one song; only the first is kept.
        playlistSongs.value = songs.map { it.songs[0] }.toList()
        return playlistSongs
    }

    fun getSongs(): LiveData<List<Song>> = songs

    class PlaylistSongsViewModelFactory(
        private val application: Application,
        private val playlistDao: PlaylistDao) : ViewModelProvider.AndroidViewModelFactory(application) {

        /**
         * Always builds a PlaylistSongsViewModel regardless of modelClass.
         */
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return PlaylistSongsViewModel(application, playlistDao) as T
        }
    }
}
