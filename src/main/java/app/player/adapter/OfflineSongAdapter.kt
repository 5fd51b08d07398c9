/*
 * Adapter for the offline song list, built on BaseSongAdapter. Each bind gives the row its song
 * and a new OfflineSongClickListener that holds this adapter, and clicks reach the shared items
 * and view model through it.
 */
package app.player.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.player.binding.ItemSongOfflineBinding
import app.viewmodel.MainActivityViewModel
import com.velvazo.app.freemusic.model.ISong
import com.velvazo.app.freemusic.model.SongDiffCallback

internal class OfflineSongAdapter(val viewModel: MainActivityViewModel) :
    BaseSongAdapter<ISong, OfflineSongAdapter.OfflineSongViewHolder>(SongDiffCallback()) {


    class OfflineSongViewHolder(val binding: ItemSongOfflineBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(holder: OfflineSongViewHolder, position: Int) {
        val song = getItem(position)
        /**
         * A new listener per bind ties clicks to the song now shown, since view holders are
         * recycled.
         */
        val listener = OfflineSongClickListener(this, song)

        holder.binding.song = song
        holder.binding.clickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OfflineSongViewHolder {

        val binding = ItemSongOfflineBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        return OfflineSongViewHolder(binding)
    }
}
