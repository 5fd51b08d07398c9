package app.home.fragment

import androidx.lifecycle.Observer
import app.music.ui.SlidingPanelHelper
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import com.velvazo.app.freemusic.model.ISong
import com.velvazo.freemusic.R

/**
 * Shows a song in the player: mode 0 for the main view model's song (the one selected for
 * download), 1 for the playing song, which also becomes the main one and shows a hidden panel.
 */
class ModeObserver(private val mode: Int, private val fragment: NowPlayingFragment) : Observer<ISong?> {
    override fun onChanged(song: ISong?) {
        song ?: return
        fragment.updateSongUi(song)
        if (mode == 1) {
            fragment.syncSongToMain()
            val panel = fragment.mainActivity?.findViewById<SlidingUpPanelLayout>(R.id.sliding_layout) ?: return
            if (panel.panelState == SlidingUpPanelLayout.PanelState.HIDDEN) {
                SlidingPanelHelper.collapse(panel)
            }
        }
    }
}
