package app.home.fragment

import android.widget.SeekBar
import androidx.lifecycle.Observer
import com.velvazo.freemusic.R

/**
 * Moves the seek bar: mode 0 its progress (the position), 1 its secondary progress (buffered).
 */
class ProgressObserver(private val mode: Int, private val fragment: NowPlayingFragment) : Observer<Long> {
    override fun onChanged(value: Long) {
        val seekBar = fragment.requireView().findViewById<SeekBar>(R.id.skb_duration)
        if (mode == 0) seekBar.progress = value.toInt() else seekBar.secondaryProgress = value.toInt()
    }
}
