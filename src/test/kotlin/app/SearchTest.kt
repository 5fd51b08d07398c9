package app

import android.content.ComponentName
import android.support.v4.media.MediaMetadataCompat
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.home.fragment.SearchFragment
import app.home.fragment.ServerBaseFragment
import app.player.network.AppModule
import app.player.session.MediaSessionConnection
import app.util.AppPreferences
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.velvazo.app.freemusic.MainActivity
import com.velvazo.app.freemusic.database.AppDatabase
import com.velvazo.app.freemusic.media.MusicService
import com.velvazo.freemusic.R
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
class SearchTest {
    private lateinit var activity: MainActivity
    private val input get() = activity.findViewById<EditText>(R.id.edt_search)

    @Before
    fun openSearch() {
        activity = Host.start().get()
        activity.findViewById<View>(R.id.btn_search).performClick()
        Host.pump { tabs().size == 3 && tabs().all { it.view != null } }
    }

    private fun tabs() = (activity.supportFragmentManager.findFragmentById(R.id.main_fragment) as? SearchFragment)
        ?.childFragmentManager?.fragments?.filterIsInstance<ServerBaseFragment>() ?: emptyList()

    private fun titles(tab: ServerBaseFragment) = tab.serverAdapter().items.map { it.songTitle }

    private fun message(tab: ServerBaseFragment) = tab.requireView().findViewById<TextView>(R.id.error_view)
        .takeIf { it.visibility == View.VISIBLE }?.text?.toString()

    private fun submit(query: String) {
        input.setText(query)
        input.onEditorAction(3)
    }

    @Test
    fun aQueryReachesEachServerAndItsSongsShowInItsTab() {
        submit("love")
        Host.pump { tabs().all { it.serverAdapter().items.isNotEmpty() } }
        assertEquals(listOf(listOf("Love Under Paper Lanterns"), listOf("Slow Love Parade"), listOf("Love and Static")), tabs().map { titles(it) })
        val list = tabs()[1].requireView().findViewById<RecyclerView>(R.id.recycler_view)
        Host.pump { list.childCount == 1 }
        assertEquals(View.GONE, tabs()[1].requireView().findViewById<View>(R.id.loading).visibility)
    }

    @Test
    fun noMatchShowsTheEmptyState() {
        submit("zebra")
        Host.pump { tabs().all { message(it) == "No songs found" } }
    }

    @Test
    fun aServerErrorShowsTheErrorState() {
        tabs()[2].startSearch(" ")
        Host.pump { message(tabs()[2]) == "Something went wrong. Try again." }
        assertEquals(View.GONE, tabs()[2].requireView().findViewById<View>(R.id.loading).visibility)
    }

    @Test
    fun aNewSearchCancelsTheEarlierRequest() {
        val sent = Collections.synchronizedList(ArrayList<Request<*>>())
        AppModule.get(activity).requestQueue.addRequestEventListener { request, event ->
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) sent.add(request)
        }
        tabs()[0].search("love")
        tabs()[0].search("glass")
        Host.pump { titles(tabs()[0]).isNotEmpty() }
        Host.pump { true }
        assertEquals(listOf(true, false), sent.map { it.isCanceled })
        assertEquals(listOf("Glass River"), titles(tabs()[0]))
    }

    @Test
    fun theClearButtonShowsWithTextAndEmptiesTheField() {
        input.setText("glass")
        assertNotNull(input.compoundDrawables[2])
        val up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, input.right - 1f, 1f, 0)
        input.dispatchTouchEvent(up)
        assertEquals("", input.text.toString())
        assertNull(input.compoundDrawables[2])
    }

    @Test
    fun tappingAResultQueuesTheListAndPlaysThatSong() {
        submit("amber")
        Host.pump { titles(tabs()[1]).size == 2 }
        val list = tabs()[1].requireView().findViewById<RecyclerView>(R.id.recycler_view)
        Host.pump { list.childCount == 2 }
        list.getChildAt(1).performClick()
        val connection = MediaSessionConnection.factory.create(activity, ComponentName(activity, MusicService::class.java))
        Host.pump { connection.metadata.value?.getString(MediaMetadataCompat.METADATA_KEY_TITLE) == titles(tabs()[1])[1] }
        val queueId = AppPreferences.getInstance().get("PREF_QUEUE_ID", Long::class.java)
        val queue = AppDatabase.getDatabase(activity).playlistDao().getPlaylistDetailSongs(queueId)
        queue.observeForever { }
        Host.pump { queue.value?.map { it.songs[0].title } == titles(tabs()[1]) }
        assertTrue(AppPreferences.getInstance().get("PREF_PENDING_MEDIA_ID", String::class.java).isEmpty())
    }
}
