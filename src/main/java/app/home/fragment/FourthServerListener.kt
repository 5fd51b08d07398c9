/*
 * Handles the fourth server's response. The loading bar is hidden in every case. An empty result
 * list shows the empty view, other results are copied into the fragment's adapter, and a failed
 * request logs its stack trace and shows the error view.
 */
package app.home.fragment

import android.view.View
import android.widget.ProgressBar
import com.android.volley.VolleyError
import com.velvazo.app.freemusic.model.ISong
import com.velvazo.app.freemusic.view.ErrorView
import com.velvazo.freemusic.R
import app.player.network.ServerListener

class FourthServerListener(private val fragment: FourthServerFragment) : ServerListener {
    override fun onChanged(response: Any?) {
        val songs = response as List<*>
        // A null fragment view, once the screen is torn down, makes these view updates no-ops.
        val bar = fragment.view?.findViewById<ProgressBar?>(R.id.loading)
        bar?.visibility = View.GONE
        if (songs.isEmpty()) {
            val empty = fragment.view?.findViewById<ErrorView?>(R.id.error_view)
            empty?.showEmpty()
        } else {
            fragment.serverAdapter().setItems(songs.toMutableList() as List<ISong>)
        }
    }

    override fun onErrorResponse(error: VolleyError) {
        error.printStackTrace()
        val bar = fragment.view?.findViewById<ProgressBar?>(R.id.loading)
        bar?.visibility = View.GONE
        val view = fragment.view?.findViewById<ErrorView?>(R.id.error_view)
        view?.showError()
    }
}
