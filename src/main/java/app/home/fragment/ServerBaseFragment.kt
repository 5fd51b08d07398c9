package app.home.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.player.adapter.SongAdapter
import app.player.util.ViewUtils
import app.viewmodel.ActivityViewModels
import com.velvazo.app.freemusic.view.ErrorView
import com.velvazo.freemusic.R

/**
 * A tab of the search screen: one server's results, its spinner and its empty or error state.
 */
abstract class ServerBaseFragment : Fragment() {

    abstract val fragmentName: String

    /** Sends the query to this fragment's server. */
    abstract fun search(query: String)

    private var adapter: SongAdapter? = null

    fun serverAdapter(): SongAdapter =
        adapter ?: SongAdapter(ActivityViewModels.forActivity(requireActivity())).also { adapter = it }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_songs, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        ViewUtils.showList(view, serverAdapter())
    }

    /** Shows the spinner in place of an earlier state, then searches. */
    fun startSearch(query: String) {
        view?.findViewById<View>(R.id.loading)?.visibility = View.VISIBLE
        view?.findViewById<ErrorView>(R.id.error_view)?.hide()
        search(query)
    }
}
