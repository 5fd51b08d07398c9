/*
 * Mirrors the media session playback state onto the play buttons and loading spinners of both
 * players. While buffering, both spinners show and both play buttons turn INVISIBLE, so they keep
 * their layout space. Only STATE_PLAYING gives the buttons pause icons; every other state, paused
 * and stopped included, gives them play icons.
 */
package app.home.fragment

import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar
import androidx.lifecycle.Observer
import com.velvazo.freemusic.R.id as ViewIds
import com.velvazo.freemusic.R

class PlaybackStateObserver<T>(private val fragment: NowPlayingFragment) : Observer<T> {

    override fun onChanged(t: T) {
        // Unchecked cast: a value that is not a PlaybackStateCompat throws ClassCastException.
        val state = t as PlaybackStateCompat

        fragment.requireView().findViewById<ProgressBar>(ViewIds.loading_full).visibility = if (state.state == PlaybackStateCompat.STATE_BUFFERING) View.VISIBLE else View.GONE
        fragment.requireView().findViewById<ProgressBar>(ViewIds.loading_small).visibility = if (state.state == PlaybackStateCompat.STATE_BUFFERING) View.VISIBLE else View.GONE

        fragment.requireView().findViewById<ImageButton>(ViewIds.btn_play_small).visibility = if (state.state == PlaybackStateCompat.STATE_BUFFERING)
            View.INVISIBLE
        else
            View.VISIBLE

        fragment.requireView().findViewById<ImageButton>(ViewIds.btn_play_full).visibility = if (state.state == PlaybackStateCompat.STATE_BUFFERING)
            View.INVISIBLE
        else
            View.VISIBLE

        if (state.state == PlaybackStateCompat.STATE_PLAYING) {
            fragment.requireView().findViewById<ImageButton>(ViewIds.btn_play_small)
                .setImageResource(R.drawable.ic_btn_pause_small)
            fragment.requireView().findViewById<ImageButton>(ViewIds.btn_play_full)
                .setImageResource(R.drawable.ic_btn_pause_full)

        } else {
            fragment.requireView().findViewById<ImageButton>(ViewIds.btn_play_small)
                .setImageResource(R.drawable.ic_btn_play_small)
            fragment.requireView().findViewById<ImageButton>(ViewIds.btn_play_full)
                .setImageResource(R.drawable.ic_btn_play_full)
        }
    }

}
