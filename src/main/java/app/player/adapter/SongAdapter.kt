/*
 * Adapter for the plain song list, built on BaseSongAdapter. Each bind sets the row's song and a
 * new SongClickListener for it. Rows are created by inflating ItemSongBinding without attaching it
 * to the parent, as RecyclerView requires.
 */
package app.player.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.player.binding.ItemSongBinding
import app.viewmodel.MainActivityViewModel
import com.velvazo.app.freemusic.model.ISong
import com.velvazo.app.freemusic.model.SongDiffCallback

class SongAdapter(val viewModel: MainActivityViewModel) :
    BaseSongAdapter<ISong, SongAdapter.SongViewHolder>(SongDiffCallback()) {


    class SongViewHolder(val binding: ItemSongBinding) : RecyclerView.ViewHolder(binding.root)


    override fun onBindViewHolder(holder: SongViewHolder, position: Int) {
        val song = getItem(position)
        /**
         * A listener per bind makes a recycled row act on its current song.
         */
        val listener = SongClickListener(this, song)

        holder.binding.song = song
        holder.binding.clickListener = listener
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SongViewHolder {

        val binding = ItemSongBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        return SongViewHolder(binding)
    }
}
