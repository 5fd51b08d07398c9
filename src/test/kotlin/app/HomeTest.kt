/*
 * Checks MainActivity's home screen, drawer navigation, outgoing intents, the status refresh and
 * the app-removed prompt under Robolectric. Each test starts from Host.start()'s controller.
 * select() picks a drawer item, applies the fragment transaction and returns the next started
 * activity's intent, if any. Tests then check the main fragment, the recorded intents or the
 * network requests that finished.
 */
package app

import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.core.view.GravityCompat
import app.home.fragment.HomeFragment
import app.player.network.AppModule
import app.util.AppPreferences
import app.viewmodel.ActivityViewModels
import com.android.volley.RequestQueue
import com.google.android.gms.ads.AdView
import com.google.android.material.navigation.NavigationView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.velvazo.app.freemusic.MainActivity
import com.velvazo.app.freemusic.fragment.DownloadFragment
import com.velvazo.app.freemusic.fragment.SongsFragment
import com.velvazo.freemusic.R
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private lateinit var controller: ActivityController<MainActivity>
    private val activity get() = controller.get()
    private val drawer get() = activity.findViewById<DrawerLayout>(R.id.drawer_layout)

    @Before
    fun start() {
        controller = Host.start()
    }

    private fun select(item: Int): Intent? {
        activity.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(item, 0)
        Host.pump { activity.supportFragmentManager.executePendingTransactions(); true }
        // Takes the recorded intent off the queue, so a later call sees only newer ones; null when
        // nothing was started.
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun startsLikeTheLauncherAndShowsTheHomeScreen() {
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.main_fragment) is HomeFragment)
        for (id in listOf(R.id.toolbar, R.id.search_container, R.id.btn_search)) {
            assertEquals(View.VISIBLE, activity.findViewById<View>(id).visibility)
        }
        // The ad container's first child must be an ad view, and the player container must have
        // content.
        assertTrue(activity.findViewById<FrameLayout>(R.id.ad_container).getChildAt(0) is AdView)
        assertTrue(activity.findViewById<FrameLayout>(R.id.player_container).childCount > 0)
        // After a recreate exactly one HomeFragment must exist, none added twice by the restore.
        controller.recreate()
        Host.pump { true }
        assertEquals(1, activity.supportFragmentManager.fragments.count { it is HomeFragment })
    }

    @Test
    fun theDrawerButtonOpensTheDrawerAndAnItemClosesIt() {
        val buttons = ArrayList<View>()
        // The toolbar's drawer button is found by its content description.
        activity.findViewById<Toolbar>(R.id.toolbar).findViewsWithText(buttons, "Menu", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
        buttons.single().performClick()
        // computeScroll() drives the drawer's slide each pump, since no frames run by themselves.
        Host.pump { drawer.computeScroll(); drawer.isDrawerOpen(GravityCompat.START) }
        select(R.id.nav_privacy)
        // isDrawerVisible turns false only when the drawer is fully closed.
        Host.pump { drawer.computeScroll(); !drawer.isDrawerVisible(GravityCompat.START) }
    }

    @Test
    fun songsAndDownloadReplaceTheMainContent() {
        select(R.id.nav_songs)
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.main_fragment) is SongsFragment)
        select(R.id.nav_download)
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.main_fragment) is DownloadFragment)
        activity.onBackPressed()
        // Back pops the Download screen and returns to Songs.
        Host.pump { activity.supportFragmentManager.findFragmentById(R.id.main_fragment) is SongsFragment }
    }

    @Test
    fun shareRateMoreAndPrivacySendTheirIntents() {
        val store = "https://play.google.com/store/apps/details?id=com.velvazo.freemusic"
        val share = select(R.id.nav_share)!!
        // Share wraps its own intent in a chooser; the inner intent's text must contain the store
        // page address.
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        assertTrue(share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!.contains(store))
        assertEquals("market://details?id=com.velvazo.freemusic", select(R.id.nav_rate)!!.dataString)
        assertEquals("https://play.google.com/store/apps/developer?id=Example Studio", select(R.id.nav_more)!!.data.toString())
        assertEquals("https://privacy.example/", select(R.id.nav_privacy)!!.dataString)
        // Without a store app, Rate opens the web page.
        shadowOf(activity.application).checkActivities(true)
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(store)), ResolveInfo())
        assertEquals(store, select(R.id.nav_rate)!!.dataString)
    }

    @Test
    fun refreshSongsStoresTheUrlKeyAndChecksTheHostsTheStatusNames() {
        // Waits for the startup refresh to store a key before the listener is attached.
        Host.pump { AppPreferences.getInstance().get("PREF_URL_KEY", String::class.java).isNotEmpty() }
        val finished = Collections.synchronizedList(ArrayList<String>())
        // Requests may finish on other threads, hence the synchronized list.
        AppModule.get(activity).requestQueue.addRequestEventListener { request, event ->
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) finished.add(request.url)
        }
        // Clearing the key makes the refresh below store a fresh one.
        AppPreferences.getInstance().put("PREF_URL_KEY", "")
        ActivityViewModels.forActivity(activity).refreshSongs()
        fun key() = AppPreferences.getInstance().get("PREF_URL_KEY", String::class.java)
        // Matches URLs ending in "/check" plus the key without its last character; a key of
        // "?key=abc0" matches ".../check?key=abc".
        fun checked() = finished.filter { key().isNotEmpty() && it.endsWith("/check" + key().dropLast(1)) }
        Host.pump { checked().size == 2 }
        // The stored key must be "?key=" followed by word characters and ending in 0.
        assertTrue(key(), Regex("\\?key=\\w+0").matches(key()))
        // The first path segment of the two checked URLs names the hosts h1 and h2.
        assertEquals(setOf("h1", "h2"), checked().map { Uri.parse(it).pathSegments[0] }.toSet())
    }

    @Test
    fun anAppRemovedIntentAsksForAnUpdateOnlyForAnotherPackage() {
        val current = Intent().putExtra("app_removed", "true").putExtra("app_package", "com.velvazo.freemusic")
        // The app's own package is named, so no update dialog may appear.
        controller.newIntent(current)
        // Waits until remote config has loaded, then pumps once more so a dialog would have time
        // to show.
        Host.pump { FirebaseRemoteConfig.getInstance().getString("app_package_release").isNotEmpty() }
        Host.pump { true }
        assertNull(ShadowDialog.getLatestDialog())
        // Another package is named, so a dialog must show, and its positive button opens that
        // package's market page.
        controller.newIntent(Intent().putExtra("app_removed", "true").putExtra("app_package", "com.other.music"))
        Host.pump { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Host.pump { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals("market://details?id=com.other.music", shadowOf(activity).nextStartedActivity.dataString)
    }
}
