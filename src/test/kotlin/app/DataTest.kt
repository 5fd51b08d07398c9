/*
 * Tests the Room playlists and AppPreferences against a started app under Robolectric. Each test
 * first waits until the first database open has stored the Downloaded playlist's id. DAO calls go
 * through io(), which runs them one at a time on a single worker and blocks on each. LiveData
 * results are read with valueOf(), which observes and pumps until a value arrives.
 */
package app

import androidx.lifecycle.LiveData
import app.util.AppPreferences
import app.viewmodel.PlaylistSongsViewModel
import com.velvazo.app.freemusic.App
import com.velvazo.app.freemusic.database.AppDatabase
import com.velvazo.app.freemusic.model.Song
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class DataTest {
    private val dao get() = AppDatabase.getDatabase(App.getInstance()).playlistDao()
    private val prefs get() = AppPreferences.getInstance()
    /**
     * The id names every field: song(3) has title "Song 3", online key "3" and duration 3000.
     */
    private fun song(id: Int, offline: String = "") = Song(id, "Song $id", "Artist", "thumb", "$id", offline, 1000 * id)

    /**
     * With one thread, each io() call finishes before the next starts, and get() rethrows a
     * failure from the work wrapped in ExecutionException.
     */
    private val worker = Executors.newSingleThreadExecutor()

    /** Room keeps its work off the main thread. */
    private fun <T> io(work: () -> T): T = worker.submit(work).get()

    /**
     * The observer is never removed, and the pump waits until a non-null value has been delivered.
     */
    private fun <T> valueOf(data: LiveData<T>): T {
        var value: T? = null
        data.observeForever { value = it }
        Host.pump { value != null }
        return value!!
    }

    /**
     * Maps each queue detail row to its first related song, so the result follows the rows' order.
     */
    private fun queue() = valueOf(dao.getPlaylistDetailSongs(prefs.get("PREF_QUEUE_ID", Long::class.java))).map { it.songs[0] }

    /** The first start creates the database, which seeds the two system playlists. */
    @Before
    fun start() {
        Host.start()
        // A missing preference answers 0, so a positive id shows that seeding has finished.
        Host.pump { prefs.get("PREF_DOWNLOADED_ID", Long::class.java) > 0 }
    }

    @Test
    fun theFirstOpenSeedsQueueAndDownloadedWithTheirIdsStored() {
        val rows = io {
            AppDatabase.getDatabase(App.getInstance()).openHelper.readableDatabase
                .query("SELECT id, name, isSystem, isQueue FROM playlists ORDER BY id").use { c ->
                    generateSequence { if (c.moveToNext()) listOf(c.getLong(0), c.getString(1), c.getInt(2), c.getInt(3)) else null }.toList()
                }
        }
        // Queue comes first by id, flagged isQueue but not isSystem; Downloaded is flagged
        // isSystem but not isQueue.
        assertEquals(listOf(listOf(prefs.get("PREF_QUEUE_ID", Long::class.java), "Queue", 0, 1),
            listOf(prefs.get("PREF_DOWNLOADED_ID", Long::class.java), "Downloaded", 1, 0)), rows)
    }

    /** The queue is replaced, in the given order; a song already downloaded keeps its file. */
    @Test
    fun insertSongsReplacesTheQueueInOrder() {
        io { dao.insertSongs(listOf(song(1), song(2), song(3))) }
        io { dao.addToPlaylist(prefs.get("PREF_DOWNLOADED_ID", Long::class.java), song(1, "/music/1.wav")) }
        // Song 2 drops out of the queue, and song 1 keeps the file path that the earlier
        // addToPlaylist stored.
        io { dao.insertSongs(listOf(song(3), song(1))) }
        assertEquals(listOf(song(3), song(1, "/music/1.wav")), queue())
    }

    @Test
    fun playlistSongsViewModelListsTheDownloadedSongs() {
        val downloaded = prefs.get("PREF_DOWNLOADED_ID", Long::class.java)
        io { dao.addToPlaylist(downloaded, song(5, "/music/5.wav")) }
        // Song 6 is only in the queue, so the Downloaded list must not show it.
        io { dao.insertSongs(listOf(song(6))) }
        val songs = PlaylistSongsViewModel(App.getInstance(), dao).getSongs()
        assertEquals(listOf(song(5, "/music/5.wav")), valueOf(songs))
        io { dao.removeFromPlaylist(downloaded, 5) }
        // Removal must reach the same LiveData as an empty list.
        Host.pump { songs.value!!.isEmpty() }
    }

    @Test
    fun appPreferencesAnswerTheTypesEmptyValue() {
        // Each missing key answers its type's empty value: 0L, 0, false and "".
        assertEquals(listOf(0L, 0, false, ""), listOf(prefs.get("none", Long::class.java), prefs.get("none", Int::class.java),
            prefs.get("none", Boolean::class.java), prefs.get("none", String::class.java)))
        prefs.put("long", 7L)
        prefs.put("int", 3)
        prefs.put("flag", true)
        prefs.putString("text", "x")
        assertEquals(listOf(7L, 3, true, "x"), listOf(prefs.get("long", Long::class.java), prefs.get("int", Int::class.java),
            prefs.get("flag", Boolean::class.java), prefs.get("text", String::class.java)))
    }
}
