/*
 * Single-activity host for the music screens. onCreate lays out the transparent status bar, puts
 * the home fragment in the main container and wires the sliding player panel, the download-info
 * button and the navigation drawer. Drawer choices either swap the main fragment onto the back
 * stack or hand off to other apps through intents. Launch intents and new intents pass their
 * extras through saveIntentExtras into AppPreferences. onNewIntent then reads those values back
 * and passes them to handleAppRemoved, which starts a remote-config fetch.
 */
package com.velvazo.app.freemusic

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment

import com.google.android.gms.ads.MobileAds

import app.viewmodel.ActivityViewModels
import com.velvazo.app.freemusic.fragment.DownloadFragment
import app.home.fragment.DownloadingFragment
import app.home.fragment.HomeFragment
import com.velvazo.app.freemusic.fragment.SongsFragment
import app.music.ui.RemoteConfigListener
import app.music.ui.SlidingPanelHelper
import app.viewmodel.MainActivityViewModel

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.android.material.navigation.NavigationView
import com.velvazo.freemusic.BuildConfig
import com.velvazo.freemusic.R
import com.sothree.slidinguppanel.SlidingUpPanelLayout

import app.util.AppPreferences
import app.player.MainActivityClickListener
import app.player.PlayerPanelSlideListener
import kotlin.jvm.internal.Ref

class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    /**
     * Assigned in onCreate before refreshSongs is called; touching it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mainActivityViewModel: MainActivityViewModel

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Handle navigation view item clicks here.
        when (item.itemId) {
            // Each pick replaces the main fragment and pushes a back-stack entry, so choosing
            // items repeatedly stacks entries that Back unwinds one at a time.
            R.id.nav_songs -> addFragmentWithRemove(SongsFragment())
            R.id.nav_download -> addFragmentWithRemove(DownloadFragment())
            // Any failure while sharing is swallowed, so the drawer still closes and the method
            // still returns true.
            R.id.nav_share -> try {
                val sharingIntent = Intent(Intent.ACTION_SEND)
                sharingIntent.type = "text/plain"
                val shareBody = (
                        "\nLet me recommend you this application\n" +
                                "https://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID
                        )
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
                startActivity(Intent.createChooser(sharingIntent, "Share to"))
            } catch (ignore: Exception) {
            }
            // The market scheme opens the store app directly; when no app handles it,
            // ActivityNotFoundException leads to the web store page instead.
            R.id.nav_rate -> try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + BuildConfig.APPLICATION_ID)
                    )
                )
            } catch (anfe: ActivityNotFoundException) {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID)
                    )
                )
            }
            R.id.nav_more -> try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/developer?id=" +
                                "Example Studio")
                    )
                )
            } catch (ignore: Exception) {
            }
            R.id.nav_privacy -> {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://privacy.example/")
                    )
                )
            }
        }
        // Runs for every item, including ids not matched above; returning true marks the item as
        // selected.
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        // The drawer sits on the start edge; openDrawer and onBackPressed use the same edge.
        drawer.closeDrawer(GravityCompat.START)
        return true
    }

    /**
     * Only the keys "app_removed" and "app_package" are stored; all other extras are ignored.
     */
    fun saveIntentExtras(intent: Intent?) {
        if (intent == null) {
            return
        }
        val extras = intent.extras ?: return
        for (key in extras.keySet()) {
            // Bundle.get returns null for a key present with a null value.
            val value = extras.get(key)
            // app_removed goes through toString and parseBoolean, so a Boolean true or any casing
            // of "true" stores true, while null or any other text stores false. app_package is
            // stored as the raw value.
            when (key) {
                "app_removed" -> AppPreferences.getInstance().put(
                    "app_removed",
                    java.lang.Boolean.parseBoolean(value.toString())
                )
                "app_package" -> AppPreferences.getInstance().put("app_package", value)
            }
        }
    }

    fun openDrawer() {
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.openDrawer(GravityCompat.START)
    }

    fun hideDownloadButton() {
        findViewById<FloatingActionButton>(R.id.btn_download_info).hide()
    }

    /**
     * Back first collapses an expanded player panel, then closes an open drawer, and only
     * otherwise performs the default action.
     */
    override fun onBackPressed() {
        val slidingLayout = findViewById<SlidingUpPanelLayout>(R.id.sliding_layout)
        if (SlidingPanelHelper.isExpanded(slidingLayout)) {
            SlidingPanelHelper.collapse(slidingLayout)
        } else if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.START)) {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Stores extras from the launching intent; handleAppRemoved is called from onNewIntent,
        // not here.
        saveIntentExtras(intent)

        val appId = getString(R.string.admob_app_id_release)
        MobileAds.initialize(this, appId)

        // The view model must exist before refreshSongs is called further down.
        mainActivityViewModel = ActivityViewModels.forActivity(this)

        val colorBar = ContextCompat.getColor(this, android.R.color.transparent)
        // Below KitKat none of the status-bar handling runs. KitKat itself only gets the
        // translucent flag plus the tint view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window
                    .addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Keeps only the light-status-bar bit of the current flags. For example, if
                    // the decor flags already hold that bit along with others, the result is
                    // fullscreen layout plus stable layout plus that bit, and every other flag is
                    // dropped.
                    val vis = window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    window.decorView.systemUiVisibility =
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or vis
                } else {
                    window.decorView.systemUiVisibility =
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                }
                // Color 0 is fully transparent ARGB, so the content drawn under the bar shows
                // through.
                window.statusBarColor = 0
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            }


            // The tint view is looked up by tag in the content root, so a second pass over the
            // same root reuses it instead of adding another.
            val rootView = findViewById<ViewGroup>(android.R.id.content)
            val statusBarTintView = rootView.findViewWithTag<View>("TAG_STATUS_BAR")

            if (statusBarTintView != null) {
                if (statusBarTintView.visibility == View.GONE) {
                    statusBarTintView.visibility = View.VISIBLE
                }
                statusBarTintView.setBackgroundColor(colorBar)
            } else {
                // Add View that tinted
                val statusBarTintView = View(this)
                // The height comes from the framework's status_bar_height dimension, found by
                // name. If the identifier is missing, getIdentifier returns 0 and
                // getDimensionPixelSize throws Resources.NotFoundException.
                val params: ViewGroup.LayoutParams =
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        Resources.getSystem().getDimensionPixelSize(
                            Resources.getSystem().getIdentifier(
                                "status_bar_height",
                                "dimen",
                                "android"
                            )
                        )
                    )
                statusBarTintView.layoutParams = params
                statusBarTintView.setBackgroundColor(colorBar)
                // This tag is what the findViewWithTag lookup above searches for.
                statusBarTintView.tag = "TAG_STATUS_BAR"
                rootView.addView(statusBarTintView)
            }
        }


        // A recreated activity keeps the fragments restored from its saved state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.main_fragment, HomeFragment())
                .commit()
        }

        val panel = findViewById<SlidingUpPanelLayout>(R.id.sliding_layout)
        // Attached after the layout is set, so the listener receives every slide of the player
        // panel from the start.
        val slideListener = PlayerPanelSlideListener(this)
        panel.addPanelSlideListener(slideListener)

        mainActivityViewModel.refreshSongs()

        val infoButton = findViewById<FloatingActionButton>(R.id.btn_download_info)
        infoButton.setOnClickListener(MainActivityClickListener(this))

        val navView = findViewById<NavigationView>(R.id.nav_view)
        // A null tint list lets menu icons keep their own colors instead of a uniform tint.
        navView.setItemIconTintList(null)

        navView.setNavigationItemSelectedListener(this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        saveIntentExtras(intent)
        // Reads back the values just stored, so a new intent without these extras reuses whatever
        // earlier intents saved.
        handleAppRemoved(
            this,
            AppPreferences.getInstance().get("app_removed", Boolean::class.java),
            AppPreferences.getInstance().get("app_package", String::class.java)
        )
    }

    fun showDownloadingInfo() {
        val tag = "DownloadingInfoFragment"
        // If the tag is already present, a second tap does not stack another copy of the dialog.
        if (supportFragmentManager.findFragmentByTag(tag) != null) return
        val fragment = DownloadingFragment()
        fragment.show(supportFragmentManager, tag)
    }

    /** Shows the fragment in place of the main content; Back returns to it. */
    fun addFragmentWithRemove(fragment: Fragment) {
        // The back stack entry has no name, so it can only be popped in order, not by name.
        supportFragmentManager.beginTransaction()
            .replace(R.id.main_fragment, fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * After the app-removed extras, the remote config decides whether to ask for an update; a given
     * package stands in for the remote ones and for the config when it cannot be fetched.
     */
    fun handleAppRemoved(activity: MainActivity, appRemoved: Boolean, appPackage: String?) {
        // Nothing is fetched unless the stored flag is true.
        if (!appRemoved) return
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        val remoteValue = Ref.ObjectRef<String>()
        // A null or blank package falls back to this app's own package; for example "  " becomes
        // activity.packageName, while "a.b" stays "a.b".
        remoteValue.element = appPackage?.takeIf { it.isNotBlank() } ?: activity.packageName
        // Passing the activity scopes the listener, so it is removed when the activity stops. The
        // listener receives both the raw package (empty if null) and the mutable holder with the
        // resolved value.
        remoteConfig.fetchAndActivate().addOnCompleteListener(activity,
            RemoteConfigListener(activity, appPackage ?: "", remoteConfig, remoteValue, activity.packageName))
    }
}
