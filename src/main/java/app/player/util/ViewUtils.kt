package app.player.util

import android.content.res.Resources
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.player.adapter.BaseSongAdapter
import com.velvazo.app.freemusic.model.ISong
import com.velvazo.freemusic.R

/**
 * The activity draws under the status bar: prepare and setupToolbar keep content below it.
 */
object ViewUtils {

    /**
     * Returns the platform's status_bar_height dimen in pixels. If getIdentifier returns 0,
     * getDimensionPixelSize throws.
     */
    private fun statusBarHeight(): Int = Resources.getSystem().getDimensionPixelSize(
        Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android"))

    fun prepare(view: View) {
        // Adds to the existing top padding, so calling this twice on one view pads it twice.
        view.setPadding(view.paddingLeft, view.paddingTop + statusBarHeight(), view.paddingRight, view.paddingBottom)
    }

    fun setupToolbar(toolbar: Toolbar) {
        // Grows the toolbar by the bar's height before padding it, so its content keeps its full
        // height below the bar. Needs layoutParams to be set already.
        toolbar.layoutParams.height += statusBarHeight()
        prepare(toolbar)
    }

    /** Shows the adapter's songs in the view's recycler_view, and its empty state in error_view. */
    fun showList(view: View, adapter: BaseSongAdapter<ISong, *>) {
        // Both recycler_view and error_view must be in this view's layout.
        val list = view.findViewById<RecyclerView>(R.id.recycler_view)
        list.layoutManager = LinearLayoutManager(view.context)
        list.adapter = adapter
        adapter.errorView = view.findViewById(R.id.error_view)
    }
}
