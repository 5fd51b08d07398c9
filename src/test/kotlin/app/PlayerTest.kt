/*
 * Drives the player panel of a started MainActivity under Robolectric. Before each test, a search
 * for "paper" is played from the first server's first row until the small player shows its title
 * and pause icon. Tests tap the panel's buttons and read the results from the session's
 * MediaController and from the icons' resource ids. Song ends are reached by moving the main
 * looper's clock forward by Host.SONG_MS, and panel slides are driven by settle().
 */
package app

import android.content.ComponentName
import android.os.Looper
import android.os.SystemClock
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.home.fragment.QueueFragment
import app.home.fragment.SearchFragment
import app.home.fragment.ServerBaseFragment
import app.player.session.MediaSessionConnection
import app.viewmodel.ActivityViewModels
import com.google.android.gms.ads.AdView
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState
import com.velvazo.app.freemusic.MainActivity
import com.velvazo.app.freemusic.media.MusicService
import com.velvazo.freemusic.R
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PlayerTest {
    private lateinit var activity: MainActivity

    private fun player() = activity.supportFragmentManager.findFragmentByTag("PlayerFragment")!!.requireView()
    private fun title() = player().findViewById<TextView>(R.id.tv_title_small).text.toString()
    private fun click(id: Int) = player().findViewById<View>(id).performClick()
    /**
     * Robolectric records which resource a drawable was made from, so icons are compared by id.
     */
    private fun icon(id: Int) = shadowOf(player().findViewById<ImageButton>(id).drawable).createdFromResId
    /**
     * A connection to MusicService, whose controller exposes the session's playback state and
     * modes.
     */
    private fun controller() = MediaSessionConnection.factory.create(activity, ComponentName(activity, MusicService::class.java)).mediaController
    private fun panel() = activity.findViewById<SlidingUpPanelLayout>(R.id.sliding_layout)

    /**
     * Waits for the panel to settle in the state, driving its slide as the frames of a screen would;
     * fails if that takes the clock over 2 s (the slide itself takes under half a second).
     */
    private fun settle(state: PanelState) {
        val start = SystemClock.elapsedRealtime()
        Host.pump { panel().computeScroll(); panel().panelState == state }
        // Bounds the slide by the main looper's clock, not by real time.
        assertTrue(SystemClock.elapsedRealtime() - start < 2_000)
    }

    /** Searches "paper" and taps the first server's first row, as a user does. */
    @Before
    fun playFromSearch() {
        activity = Host.start().get()
        activity.findViewById<View>(R.id.btn_search).performClick()
        Host.pump { activity.findViewById<EditText?>(R.id.edt_search) != null }
        activity.findViewById<EditText>(R.id.edt_search).apply { setText("paper") }.onEditorAction(3)
        val search = activity.supportFragmentManager.findFragmentById(R.id.main_fragment) as SearchFragment
        val first = search.childFragmentManager.fragments.filterIsInstance<ServerBaseFragment>()[0]
        val list = first.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        Host.pump { list.childCount == 2 }
        list.getChildAt(0).performClick()
        // The pause icon shows that the first row is now playing.
        Host.pump { title() == "Love Under Paper Lanterns" && icon(R.id.btn_play_small) == R.drawable.ic_btn_pause_small }
    }

    @Test
    fun aQueuedSongPlaysInThePanel() {
        assertEquals(R.drawable.ic_btn_pause_full, icon(R.id.btn_play_full))
        assertEquals(95_000, player().findViewById<SeekBar>(R.id.skb_duration).max)
    }

    @Test
    fun toggleTheButtonPausesAndResumes() {
        click(R.id.btn_play_small)
        // The small button pauses the session; the pump then waits for both icons to turn to play.
        Host.pump { controller().playbackState.state == PlaybackStateCompat.STATE_PAUSED }
        Host.pump { icon(R.id.btn_play_small) == R.drawable.ic_btn_play_small }
        assertEquals(R.drawable.ic_btn_play_full, icon(R.id.btn_play_full))
        // The full-size button resumes the session.
        click(R.id.btn_play_full)
        Host.pump { controller().playbackState.state == PlaybackStateCompat.STATE_PLAYING }
    }

    /** The session publishes the new place once the seek is done, and the label follows at once. */
    @Test
    fun theSeekBarSeeks() {
        val bar = player().findViewById<SeekBar>(R.id.skb_duration)
        val start = SystemClock.elapsedRealtime()
        // Calls the listener directly with fromUser true, as a drag by the user would.
        shadowOf(bar).onSeekBarChangeListener.onProgressChanged(bar, 41_000, true)
        Host.pump { controller().playbackState.position >= 41_000 &&
            player().findViewById<TextView>(R.id.tv_current_duration).text.startsWith("0:41") }
        // The session and the label must follow within 250 ms of the clock, and the bar must not
        // jump back.
        assertTrue(SystemClock.elapsedRealtime() - start < 250 && bar.progress >= 41_000)
    }

    @Test
    fun repeatAndShuffleCycle() {
        // Repeat starts at none, so each tap advances one step and three taps return to none.
        val repeat = listOf(PlaybackStateCompat.REPEAT_MODE_ALL, PlaybackStateCompat.REPEAT_MODE_ONE, PlaybackStateCompat.REPEAT_MODE_NONE)
        for (mode in repeat) {
            click(R.id.btn_repeat)
            Host.pump { controller().repeatMode == mode }
        }
        // Shuffle toggles on, then off.
        for (mode in listOf(PlaybackStateCompat.SHUFFLE_MODE_ALL, PlaybackStateCompat.SHUFFLE_MODE_NONE)) {
            click(R.id.btn_shuffle)
            Host.pump { controller().shuffleMode == mode }
        }
    }

    /** Without repeat the next song follows and the queue's end stops; repeat one plays it again. */
    @Test
    fun theEndOfASongMovesOnByTheRepeatMode() {
        // Moves the clock past the first song's end, so the second song must be playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Host.SONG_MS + 1_000L))
        Host.pump { title() == "Paper Moon Waltz" && controller().playbackState.state == PlaybackStateCompat.STATE_PLAYING }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Host.SONG_MS + 1_000L))
        // The second song is the last in the queue, so without repeat playback stops.
        Host.pump { controller().playbackState.state == PlaybackStateCompat.STATE_STOPPED }
        // Two taps reach repeat one.
        for (mode in listOf(PlaybackStateCompat.REPEAT_MODE_ALL, PlaybackStateCompat.REPEAT_MODE_ONE)) {
            click(R.id.btn_repeat)
            Host.pump { controller().repeatMode == mode }
        }
        controller().transportControls.play()
        Host.pump { controller().playbackState.state == PlaybackStateCompat.STATE_PLAYING }
        // With repeat one, the end of the song replays it, so the title stays the same and
        // playback goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Host.SONG_MS + 1_000L))
        Host.pump { controller().playbackState.state == PlaybackStateCompat.STATE_PLAYING }
        assertEquals("Paper Moon Waltz", title())
    }

    @Test
    fun theQueueMarksThePlayingSongItsRowsPlayAndDownload() {
        click(R.id.btn_queue)
        Host.pump { (activity.supportFragmentManager.findFragmentByTag("QueueFragment") as QueueFragment?)?.view
            ?.findViewById<RecyclerView>(R.id.recycler_view)?.childCount == 2 }
        val rows = activity.supportFragmentManager.findFragmentByTag("QueueFragment")!!.requireView()
            .findViewById<RecyclerView>(R.id.recycler_view)
        // Only the playing first row is marked as selected.
        assertEquals(listOf(true, false), (0..1).map { rows.getChildAt(it).isSelected })
        // The second row's button starts a download of that song.
        rows.getChildAt(1).findViewById<View>(R.id.btn_delete).performClick()
        Host.pump { ActivityViewModels.forActivity(activity).getDownloadingInfo().value?.singleOrNull()?.title == "Paper Moon Waltz" }
        // Tapping the row itself plays that song.
        rows.getChildAt(1).performClick()
        Host.pump { title() == "Paper Moon Waltz" && controller().playbackState.state == PlaybackStateCompat.STATE_PLAYING }
    }

    /** After the queue dialog is closed, Back collapses the panel and close hides it. */
    @Test
    fun closeHidesThePanelAndBackCollapsesIt() {
        panel().panelState = PanelState.EXPANDED
        settle(PanelState.EXPANDED)
        val ad = player().findViewById<FrameLayout>(R.id.ad_container)
        // The expanded panel shows its own ad.
        assertTrue(ad.visibility == View.VISIBLE && ad.getChildAt(0) is AdView)
        click(R.id.btn_queue)
        Host.pump { (activity.supportFragmentManager.findFragmentByTag("QueueFragment") as QueueFragment?)?.view
            ?.findViewById<RecyclerView>(R.id.recycler_view)?.childCount == 2 }
        val queue = activity.supportFragmentManager.findFragmentByTag("QueueFragment") as QueueFragment
        queue.requireView().findViewById<RecyclerView>(R.id.recycler_view).getChildAt(1).performClick()
        Host.pump { title() == "Paper Moon Waltz" && controller().playbackState.state == PlaybackStateCompat.STATE_PLAYING }
        // Back in the dialog closes only the queue.
        queue.requireDialog().onBackPressed()
        Host.pump { activity.supportFragmentManager.findFragmentByTag("QueueFragment") == null }
        activity.onBackPressed()
        settle(PanelState.COLLAPSED)
        // Collapsing the panel hides its ad.
        assertEquals(View.GONE, ad.visibility)
        click(R.id.btn_close)
        settle(PanelState.HIDDEN)
    }
}
