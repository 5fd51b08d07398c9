/*
 * Turns seek bar drags into seek requests on the main view model.
 */
package app.home.fragment

import android.widget.SeekBar

class SeekBarListener(private val fragment: NowPlayingFragment) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Progress set from code arrives with fromUser false, so updating the bar does not send a
        // seek back.
        if (fromUser) {
            //seek only when the user moved the bar
            fragment.mainActivityViewModel.seekTo(progress.toLong())
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}
    override fun onStopTrackingTouch(seekBar: SeekBar?) {}
}
