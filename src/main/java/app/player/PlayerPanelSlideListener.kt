/*
 * Keeps the now-playing fragment's small and full player layouts in step with a sliding-up panel,
 * and shows or hides that fragment's ad banner. Both callbacks look the fragment up by the tag
 * "PlayerFragment" on every call and do nothing when no such fragment is found. Slide events
 * cross-fade the two layouts, while state events change the banner only when the panel comes to
 * rest fully expanded or collapsed.
 */
package app.player

import android.view.View
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import app.player.util.AdManager
import app.home.fragment.NowPlayingFragment
import com.velvazo.app.freemusic.MainActivity
import com.velvazo.freemusic.R
import com.velvazo.freemusic.R.id as ViewIds
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import kotlin.math.abs

class PlayerPanelSlideListener(private val activity: MainActivity) :
    SlidingUpPanelLayout.PanelSlideListener {

    override fun onPanelSlide(panel: View?, slideOffset: Float) {

        val nowPlayingFragment = activity.supportFragmentManager
            .findFragmentByTag("PlayerFragment") as NowPlayingFragment?

        nowPlayingFragment?.run {

            // requireView throws if the fragment has no view, so slide events must only arrive
            // while its view exists.
            val rootLayout = this.requireView()

            // Fade the small player out and the full player in while the panel slides
            val layoutPlayerSmall = rootLayout.findViewById<ConstraintLayout>(ViewIds.player_small_container)
            // For offsets in 0..1 this is 1 - offset: at 0.25 the small player is 0.75 opaque and
            // the full player 0.25.
            layoutPlayerSmall.alpha = abs(slideOffset - 1)

            val layoutPlayerFull = rootLayout.findViewById<ConstraintLayout>(ViewIds.player_full_container)
            layoutPlayerFull.alpha = slideOffset

            // These are exact float matches, so only the two end positions hide a layout. Any
            // in-between offset makes both layouts and the small card visible again. At 0 the
            // small layout keeps the visibility the else branch gave it while sliding.
            when (slideOffset) {
                1f -> {
                    layoutPlayerSmall.visibility = View.GONE
                    layoutPlayerFull.visibility = View.VISIBLE
                }
                0f -> {
                    layoutPlayerFull.visibility = View.GONE
                }
                else -> {
                    layoutPlayerSmall.visibility = View.VISIBLE
                    rootLayout.findViewById<CardView>(ViewIds.player_small_card).visibility =
                        View.VISIBLE
                    layoutPlayerFull.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onPanelStateChanged(panel: View?, previousState: SlidingUpPanelLayout.PanelState?, newState: SlidingUpPanelLayout.PanelState?) {

        val nowPlayingFragment = activity.supportFragmentManager
            .findFragmentByTag("PlayerFragment") as NowPlayingFragment?

        when (newState) {
            SlidingUpPanelLayout.PanelState.EXPANDED -> {
                nowPlayingFragment?.run {

                    val adContainer = requireView().findViewById<FrameLayout>(ViewIds.ad_container)
                    AdManager.showAdBanner(adContainer, requireContext().getString(R.string.admob_banner_player))
                }
            }
            SlidingUpPanelLayout.PanelState.COLLAPSED -> {
                nowPlayingFragment?.run {
                    val adContainer = requireView().findViewById<FrameLayout>(ViewIds.ad_container)
                    AdManager.hideAdBanner(adContainer)
                }

            }
            else -> {
            }
        }
    }
}
