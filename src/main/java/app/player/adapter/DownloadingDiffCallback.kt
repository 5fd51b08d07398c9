/*
 * Matches downloads by id, but contents never count as equal, so each new list rebinds every item
 * whose id is still present.
 */
package app.player.adapter

import androidx.recyclerview.widget.DiffUtil
import com.velvazo.app.freemusic.model.DownloadingInfo

class DownloadingDiffCallback : DiffUtil.ItemCallback<DownloadingInfo>() {

    override fun areItemsTheSame(oldItem: DownloadingInfo, newItem: DownloadingInfo): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: DownloadingInfo, newItem: DownloadingInfo): Boolean {
        return false
    }

}
