/*
 * Base for screens that host the player panel. It casts the host activity, and it adds
 * NowPlayingFragment under the tag "PlayerFragment", the same tag that isPlayerShown looks up.
 */
package app.home.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.velvazo.app.freemusic.MainActivity
import com.velvazo.freemusic.R

/**
 * A screen that shows the player panel; the panel holds NowPlayingFragment under "PlayerFragment".
 */
abstract class PlayerBaseFragment : Fragment() {

    /**
     * Null when the fragment is detached or its host is another kind of activity.
     */
    val mainActivity: MainActivity?
        get() = activity as? MainActivity

    fun isPlayerShown(activity: FragmentActivity) =
        activity.supportFragmentManager.findFragmentByTag("PlayerFragment") != null

    fun showPlayer(activity: FragmentActivity) {
        activity.supportFragmentManager.beginTransaction()
            .add(R.id.player_container, NowPlayingFragment(), "PlayerFragment")
            .commit()
    }

    /**
     * Does nothing unless a subclass overrides it.
     */
    open fun refreshContent() {
    }
}
