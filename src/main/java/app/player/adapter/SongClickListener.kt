/*
 * btn_download clicks set the view model's current-song value to this song. Any other row click
 * stores the song id under PREF_PENDING_MEDIA_ID and queues the adapter's full items list.
 */
package app.player.adapter

import android.view.View
import app.util.AppPreferences
import com.velvazo.app.freemusic.model.ISong
import com.velvazo.app.freemusic.model.Song
import com.velvazo.app.freemusic.model.toSong
import com.velvazo.freemusic.R
import java.util.ArrayList

internal class SongClickListener(private val adapter: SongAdapter,
                                 private val song: ISong) : View.OnClickListener {

    override fun onClick(v: View) {

        when (v.id) {

            R.id.btn_download -> {
                adapter.viewModel.getCurrentSong().setValue(song)
            }

            else -> {

                AppPreferences.getInstance().putString("PREF_PENDING_MEDIA_ID", song.songId.toString())

                val songs = ArrayList<Song>()

                // The whole list is queued in the adapter's order, not just the clicked song.
                adapter.items.forEach {
                    songs.add(it.toSong())
                }

                adapter.viewModel.addSongsToQueue(songs)
            }
        }
    }
}
