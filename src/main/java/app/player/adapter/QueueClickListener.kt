/*
 * Handles queue row clicks. btn_delete passes the song to the view model's downloadSong. Any other
 * click saves the song id under PREF_PENDING_MEDIA_ID and queues every song in the adapter's
 * items, converted with toSong and kept in list order.
 */
package app.player.adapter

import android.view.View
import app.util.AppPreferences
import com.velvazo.app.freemusic.model.ISong
import com.velvazo.app.freemusic.model.Song
import com.velvazo.app.freemusic.model.toSong
import com.velvazo.freemusic.R
import java.util.ArrayList

internal class QueueClickListener(private val adapter: QueueAdapter,
                                  private val song: ISong) : View.OnClickListener {

    override fun onClick(v: View) {

        when (v.id) {

            R.id.btn_delete -> {
                adapter.viewModel.downloadSong(song)
            }

            else -> {

                AppPreferences.getInstance().putString("PREF_PENDING_MEDIA_ID", song.songId.toString())

                val songs = ArrayList<Song>()

                adapter.items.forEach {
                    songs.add(it.toSong())
                }

                adapter.viewModel.addSongsToQueue(songs)
            }
        }
    }
}
