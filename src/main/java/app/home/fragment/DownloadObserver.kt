package app.home.fragment

import androidx.lifecycle.Observer
import app.player.adapter.DownloadingAdapter
import com.velvazo.app.freemusic.model.DownloadingInfo

/**
 * Feeds the downloads list into the adapter; the unchecked cast throws ClassCastException if the
 * LiveData emits anything that is not an ArrayList.
 */
internal class DownloadObserver(
    private val adapter: DownloadingAdapter
) : Observer<Any> {
    override fun onChanged(value: Any) {
        val list = value as ArrayList<DownloadingInfo>
        // an empty list clears the adapter, otherwise a copy is handed over
        val submit = if (list.size > 0) list.toList() else null
        adapter.submitList(submit)
    }
}
