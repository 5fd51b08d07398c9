/*
 * Shows DownloadingInfo rows through data binding, diffed by DownloadingDiffCallback. Each bind
 * gives the row its item, a new delete listener for that item and the item's own action icon.
 */
package app.player.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ItemDownloadingBinding
import com.velvazo.app.freemusic.model.DownloadingInfo

class DownloadingAdapter :
    ListAdapter<DownloadingInfo, DownloadingAdapter.DownloadingViewHolder>(
        DownloadingDiffCallback()
    ) {

    class DownloadingViewHolder(val binding: ItemDownloadingBinding) :
        RecyclerView.ViewHolder(binding.root)


    override fun onBindViewHolder(holder: DownloadingViewHolder, position: Int) {

        val info = getItem(position)
        val listener = DownloadingDeleteClickListener(info)

        holder.binding.downloadingInfo = info
        holder.binding.clickListener = listener
        /**
         * Set on every bind, so a recycled row never keeps the icon of the item it showed before.
         */
        holder.binding.imgBtnAction.setImageDrawable(info.adapterItemDeleteIcon)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DownloadingViewHolder {

        val binding = ItemDownloadingBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        return DownloadingViewHolder(binding)
    }
}
