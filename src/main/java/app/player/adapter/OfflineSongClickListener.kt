/*
 * Delete-button clicks open the adapter's confirm dialog. Any other click stores the song's id
 * under PREF_PENDING_MEDIA_ID and queues the adapter's whole current list, not just that one song.
 */
package app.player.adapter

import android.content.Context
import android.view.View
import app.util.AppPreferences
import com.velvazo.app.freemusic.model.ISong
import com.velvazo.app.freemusic.model.Song
import com.velvazo.app.freemusic.model.toSong
import com.velvazo.freemusic.R
import java.util.ArrayList

internal class OfflineSongClickListener(private val adapter: OfflineSongAdapter,
                                        val song: ISong) : View.OnClickListener {

    override fun onClick(v: View) {

        when (v.id) {

            R.id.btn_delete -> {
                val context: Context = v.context
                adapter.showDeleteConfirmDialog(context, song, adapter.viewModel)
            }

            else -> {

                AppPreferences.getInstance().putString("PREF_PENDING_MEDIA_ID", song.songId.toString())

                val songs = ArrayList<Song>()

                // Reads items rather than the ListAdapter's list, so the queue matches the latest
                // setItems call, in the same order.
                adapter.items.forEach {
                    songs.add(it.toSong())
                }

                adapter.viewModel.addSongsToQueue(songs)
            }
        }
    }
}
