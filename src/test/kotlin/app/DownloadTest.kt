/*
 * Drives downloads end to end through the UI of a started MainActivity under Robolectric.
 * download() searches, starts a song from the first server's results and taps the player's
 * download button, then returns the newest DownloadingInfo. Each test pumps until the entry's
 * endCause, the lists or the session reach the expected state, and reads the success count from
 * AppPreferences. The last two tests insert rows into the MediaStore and check how the Songs
 * screen and SongsLiveData read them.
 */
package app

import android.app.NotificationManager
import android.content.ComponentName
import android.support.v4.media.MediaMetadataCompat
import app.player.session.MediaSessionConnection
import com.velvazo.app.freemusic.media.MusicService
import android.content.ContentValues
import android.content.Context
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import androidx.lifecycle.Observer
import app.data.playlist.SongsLiveData
import kotlinx.coroutines.MainScope
import org.robolectric.shadows.ShadowLog
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.download.DownloadState
import app.home.fragment.RatingFragment
import app.home.fragment.SearchFragment
import app.home.fragment.ServerBaseFragment
import app.util.AppPreferences
import app.viewmodel.ActivityViewModels
import com.google.android.material.navigation.NavigationView
import com.velvazo.app.freemusic.MainActivity
import com.velvazo.app.freemusic.model.DownloadingInfo
import com.velvazo.app.freemusic.model.Song
import com.velvazo.freemusic.R
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DownloadTest {
    private lateinit var activity: MainActivity
    private val viewModel get() = ActivityViewModels.forActivity(activity)
    /**
     * Empty when the view model has not yet published a list.
     */
    private fun downloads(): List<DownloadingInfo> = viewModel.getDownloadingInfo().value ?: emptyList()
    /**
     * A missing count reads 0, so a run with no completed download answers 0.
     */
    private fun count() = AppPreferences.getInstance().get("PREF_DOWNLOAD_SUCCESS_COUNT", Int::class.java)
    private fun list(fragment: androidx.fragment.app.Fragment) = fragment.requireView().findViewById<RecyclerView>(R.id.recycler_view)

    @Before
    fun start() {
        activity = Host.start().get()
    }

    /** Searches "paper" and taps the download button of the first server's row, then the player's. */
    private fun download(row: Int): DownloadingInfo {
        activity.findViewById<View>(R.id.btn_search).performClick()
        Host.pump { activity.findViewById<EditText?>(R.id.edt_search) != null }
        activity.findViewById<EditText>(R.id.edt_search).apply { setText("paper") }.onEditorAction(3)
        val search = activity.supportFragmentManager.findFragmentById(R.id.main_fragment) as SearchFragment
        val results = list(search.childFragmentManager.fragments.filterIsInstance<ServerBaseFragment>()[0])
        Host.pump { results.childCount == 2 }
        // row picks which of the two results is downloaded.
        results.getChildAt(row).findViewById<View>(R.id.btn_download).performClick()
        Host.pump { viewModel.getCurrentSong().value != null }
        val player = activity.supportFragmentManager.findFragmentByTag("PlayerFragment")!!.requireView()
        // The player's download button must be visible before it is tapped.
        assertEquals(View.VISIBLE, player.findViewById<View>(R.id.btn_download).visibility)
        player.findViewById<View>(R.id.btn_download).performClick()
        Host.pump { downloads().isNotEmpty() }
        // The newest entry is the one this call just started.
        return downloads().last()
    }

    private fun select(item: Int) {
        activity.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(item, 0)
        // The condition is always true, so this pumps once and applies the pending fragment
        // transactions.
        Host.pump { activity.supportFragmentManager.executePendingTransactions(); true }
    }

    /** Done: the file, the Downloaded playlist, the count, a notification; the next download asks for a rating. */
    @Test
    fun aDownloadCompletesIntoTheDownloadedPlaylist() {
        val info = download(1)
        Host.pump { info.endCause == DownloadState.COMPLETED }
        val file = File(info.task.targetFilePath)
        // The exact byte count the completed file is expected to hold.
        assertEquals(44L + 8000 * 33, file.length())
        assertEquals(1, count())
        // single() requires exactly one notification: every report() for this task replaced the
        // same one, keyed by its id.
        val notification = shadowOf(activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()
        assertEquals("DownloadManager", notification.channelId)
        activity.onBackPressed()
        download(0)
        Host.pump { activity.supportFragmentManager.findFragmentByTag("RatingFragment") is RatingFragment }
        // The count is checked only after both downloads have ended.
        Host.pump { downloads().all { it.endCause == DownloadState.COMPLETED } }
        assertEquals(2, count())
    }

    @Test
    fun theDownloadsSheetListsARunningDownloadAndItsButtonCancelsIt() {
        val info = download(0)
        // Waiting for bytes makes sure the entry is running and its row shows the cancel button.
        Host.pump { info.progress > 0 }
        val sheet = activity.supportFragmentManager.findFragmentByTag("DownloadingInfoFragment")!!
        Host.pump { list(sheet).childCount == 1 }
        // On a running row this button cancels, which reaches the paused callback and sets both
        // cancelled and ERROR.
        list(sheet).getChildAt(0).findViewById<View>(R.id.btn_delete).performClick()
        Host.pump { info.endCause == DownloadState.ERROR }
        // Reads "Cancelled" rather than "Failed" because the status checks cancelled before ERROR.
        assertEquals("Cancelled", info.progressStatusWithSpeed)
        // Only completed() raises the count, so a cancelled download leaves it at 0.
        assertEquals(0, count())
    }

    @Test
    fun aFailedDownloadEndsWithError() {
        // Starts a download straight from the model without the UI; the test expects it to fail.
        Song(404, "Missing", "Nobody", "", "404", "", 1000).createDownloadWork(viewModel)
        // Also requires that this is the only entry in the list.
        Host.pump { downloads().singleOrNull()?.endCause == DownloadState.ERROR }
        assertEquals("Failed", downloads().single().progressStatusWithSpeed)
        assertEquals(0, count())
    }

    @Test
    fun theDownloadScreenListsAndDeletesAfterConfirmation() {
        val info = download(1)
        Host.pump { info.endCause == DownloadState.COMPLETED }
        select(R.id.nav_download)
        val screen = activity.supportFragmentManager.findFragmentById(R.id.main_fragment)!!
        Host.pump { list(screen).childCount == 1 }
        // On an ended download the row's button deletes it, and a confirmation dialog appears
        // first.
        list(screen).getChildAt(0).findViewById<View>(R.id.btn_delete).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Host.pump { list(screen).childCount == 0 }
        // Confirming removes both the row and the file on disk.
        assertFalse(File(info.task.targetFilePath).exists())
    }

    /** Only music with a size shows, the newest first; a tap queues the list. */
    @Test
    fun theSongsScreenListsTheDeviceSongs() {
        // Each triple is title, is_music and size; only "Old Tune" and "New Tune" have both set,
        // and date_added is the index, so "New Tune" (3) is newer than "Old Tune" (0).
        val rows = listOf(Triple("Old Tune", 1, 100), Triple("Ringtone", 0, 100), Triple("Empty", 1, 0), Triple("New Tune", 1, 100))
        rows.forEachIndexed { i, (title, music, size) ->
            activity.contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
                put("_id", 1000 + i); put("title", title); put("artist", "Me"); put("_data", "/music/$title.mp3")
                put("duration", 60_000); put("album_id", 1); put("date_added", i); put("is_music", music); put("_size", size)
            })
        }
        select(R.id.nav_songs)
        val screen = activity.supportFragmentManager.findFragmentById(R.id.main_fragment)!!
        Host.pump { list(screen).childCount == 2 }
        val titles = (0..1).map { list(screen).getChildAt(it).findViewById<android.widget.TextView>(R.id.tv_title).text.toString() }
        assertEquals(listOf("New Tune", "Old Tune"), titles)
        // Taps the second row, "Old Tune", so the session's metadata must name it.
        list(screen).getChildAt(1).performClick()
        val connection = MediaSessionConnection.factory.create(activity, ComponentName(activity, MusicService::class.java))
        Host.pump { connection.metadata.value?.getString(MediaMetadataCompat.METADATA_KEY_TITLE) == "Old Tune" }
    }

    /** A list that stops being observed while its rows are read still publishes every row. */
    @Test
    fun songsReadWhileTheirObserverLeavesAreAllPublished() {
        repeat(1000) { i ->
            activity.contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
                put("title", "Tune $i"); put("_data", "/music/$i.mp3"); put("is_music", 1); put("_size", 100)
            })
        }
        // The list is built directly, outside any screen, on a main-thread scope.
        val songs = SongsLiveData(activity.applicationContext, MainScope())
        val observer = Observer<List<Song>> {}
        songs.observeForever(observer)
        // Waits for the query to return before the observer leaves, so the rows are read with no
        // observer.
        Host.pump { ShadowLog.getLogsForTag("CursorLiveData").any { it.msg.startsWith("onQueryComplete") } }
        songs.removeObserver(observer)
        Host.pump { songs.value != null }
        // All 1000 inserted rows must be published, none dropped.
        assertEquals(1000, songs.value!!.size)
    }
}
