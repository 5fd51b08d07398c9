/*
 * Shared base for the song lists: a ListAdapter that also keeps its own copy of the current list
 * and toggles an optional error view when that list is empty. It also builds a delete-confirm
 * dialog whose OK button hands the song to the view model. Subclasses bind the rows, and their
 * click listeners read items.
 */
package app.player.adapter

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.viewmodel.MainActivityViewModel
import com.velvazo.app.freemusic.model.ISong
import com.velvazo.app.freemusic.view.ErrorView
import com.velvazo.freemusic.R

abstract class BaseSongAdapter<T, VH : RecyclerView.ViewHolder>(
    diffCallback: DiffUtil.ItemCallback<T>
) : ListAdapter<T, VH>(diffCallback) {

    /**
     * Optional; while it is null, setItems only updates the lists.
     */
    var errorView: ErrorView? = null
    /**
     * Filled synchronously by setItems, so listeners see the newest list even while submitList is
     * still diffing in the background and getItem still returns the old rows.
     */
    val items = ArrayList<T>()

    fun setItems(items: List<T>?) {

        submitList(items)

        // Null and empty input both leave items empty and show the error view.
        this.items.clear()

        if (items != null) {
            this.items.addAll(items)
        }

        // The error view is shown only while there is nothing to display
        if (items == null || items.isEmpty()) {
            errorView?.show()
        } else {
            errorView?.hide()
        }
    }


    fun showEmptyList() {
        setItems(emptyList())
    }


    /**
     * The message is parsed as HTML with the song title inserted, escaped, so markup in the string
     * resource is rendered and the title shows as written.
     */
    fun showDeleteConfirmDialog(context: Context, song: ISong, viewModel: MainActivityViewModel) {

        AlertDialog.Builder(context)
            .setTitle(R.string.title_delete_confirm)
            .setMessage(
                if (Build.VERSION.SDK_INT >= 24) {
                    Html.fromHtml(context.getString(R.string.msg_delete_song_confirm, TextUtils.htmlEncode(song.songTitle)), Html.FROM_HTML_MODE_LEGACY)
                } else {
                    Html.fromHtml(context.getString(R.string.msg_delete_song_confirm, TextUtils.htmlEncode(song.songTitle)))
                }

            )
            .setPositiveButton(R.string.action_ok, DeleteSongClickListener(viewModel, song))
            .setNegativeButton(R.string.action_cancel, CancelClickListener).show()
    }
}
