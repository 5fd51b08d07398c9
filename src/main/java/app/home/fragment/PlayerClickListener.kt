/*
 * Routes clicks on the now-playing controls to NowPlayingFragment by view id. Both play buttons
 * share one action, and repeat and shuffle cycle their modes through the activity's view model.
 */
package app.home.fragment

import android.view.View
import com.velvazo.freemusic.R

internal class PlayerClickListener(private val player: NowPlayingFragment) :
    View.OnClickListener {

    override fun onClick(view: View) {
        // Ids not listed here are ignored.
        when (view.id) {
            R.id.btn_play_small,
            R.id.btn_play_full -> player.sendCurrentSongId()

            R.id.btn_download -> player.onDownloadClicked()
            R.id.btn_close -> player.hideSlidingPanel()
            R.id.btn_queue -> player.openQueue()

            R.id.btn_repeat -> player.mainActivityViewModel.cycleRepeatMode()
            R.id.btn_shuffle -> player.mainActivityViewModel.cycleShuffleMode()
        }
    }
}
