/*
 * Mirrors each playback position update into the now-playing screen's elapsed-time text and seek
 * bar.
 */
package app.home.fragment

import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.lifecycle.Observer
import com.velvazo.freemusic.R
import app.player.util.DurationFormatter

internal class PlayerProgressObserver(private val player: NowPlayingFragment) : Observer<Long> {
    override fun onChanged(position: Long) {
        val current = player.requireView().findViewById<TextView>(R.id.tv_current_duration)
        current.text = DurationFormatter.format(position)
        // The raw position becomes the seek bar's progress, so the bar's maximum must use the same
        // unit.
        player.requireView().findViewById<AppCompatSeekBar>(R.id.skb_duration)
            .progress = position.toInt()
    }

}
