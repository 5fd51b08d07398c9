/*
 * Shows the play queue on BaseSongAdapter and highlights the row whose song id matches the media
 * id that was playing when the adapter was built. Clicks go through QueueClickListener, which
 * reads this adapter's items and view model.
 */
package app.player.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ItemQueueBinding
import app.viewmodel.MainActivityViewModel
import com.velvazo.app.freemusic.model.ISong
import com.velvazo.app.freemusic.model.SongDiffCallback

class QueueAdapter(val viewModel: MainActivityViewModel) :
    BaseSongAdapter<ISong, QueueAdapter.QueueViewHolder>(SongDiffCallback()) {

    /**
     * Private and set only in init, so the highlighted row stays the one that was playing when the
     * adapter was created.
     */
    private var currentSongId: String


    init {
        currentSongId = viewModel.getPlayingMediaId() ?: ""
    }

    class QueueViewHolder(val binding: ItemQueueBinding) : RecyclerView.ViewHolder(binding.root)

    // Position of the song with the given id, or -1 if it is not in the list
    fun indexOfSong(id: String?): Int {
        return items.indexOfFirst { it.songId.toString() == id }
    }


    override fun onBindViewHolder(holder: QueueViewHolder, position: Int) {
        val song = getItem(position)
        val listener = QueueClickListener(this, song)
        // Ids are compared as strings because the stored id is a String.
        val isPlaying = currentSongId == song.songId.toString()

        holder.binding.song = song
        holder.binding.clickListener = listener
        holder.binding.isSelected = isPlaying
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QueueViewHolder {

        val binding = ItemQueueBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        return QueueViewHolder(binding)
    }
}
