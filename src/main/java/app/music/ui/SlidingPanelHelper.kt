/*
 * Checks whether a SlidingUpPanelLayout is expanded, or sets its state to collapsed or hidden.
 */
package app.music.ui

import com.sothree.slidinguppanel.SlidingUpPanelLayout
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState

object SlidingPanelHelper {
    fun isExpanded(panel: SlidingUpPanelLayout) = panel.panelState == PanelState.EXPANDED

    /**
     * ModeObserver calls this to bring back a hidden panel.
     */
    fun collapse(panel: SlidingUpPanelLayout) {
        panel.panelState = PanelState.COLLAPSED
    }

    fun hide(panel: SlidingUpPanelLayout) {
        panel.panelState = PanelState.HIDDEN
    }
}
