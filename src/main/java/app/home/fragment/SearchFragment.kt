/*
 * Search screen: a query field above a pager with one tab per server fragment. A keyboard action
 * passes the text to search, which forwards it to each ServerBaseFragment held by the child
 * fragment manager, so every created tab runs the same query.
 */
package app.home.fragment

import android.os.Bundle
import android.transition.TransitionInflater
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.music.ui.ClearButtonTouchListener
import app.music.ui.ClearButtonWatcher
import app.player.util.ViewUtils
import com.google.android.material.tabs.TabLayout
import com.velvazo.freemusic.R

/**
 * The query field (shared with the home screen's search card as "SearchInput") over one tab per
 * server; submitting the query searches every server.
 */
class SearchFragment : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A shared-element move transition animates the field from the screen that opened this
        // one.
        sharedElementEnterTransition = TransitionInflater.from(context).inflateTransition(android.R.transition.move)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_search, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        ViewUtils.prepare(view)
        // The child fragment manager owns the tab fragments, which is why search looks for them
        // there.
        val adapter = ServerPagerAdapter(childFragmentManager)
        adapter.addFragment(FirstServerFragment())
        adapter.addFragment(FourthServerFragment())
        adapter.addFragment(FifthServerFragment())
        val pager = view.findViewById<ViewPager>(R.id.view_pager)
        // With three tabs, a limit of 2 keeps both other pages alive from any position, so all
        // three stay created and each can receive the query.
        pager.offscreenPageLimit = 2
        pager.adapter = adapter
        view.findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(pager)

        val input = view.findViewById<EditText>(R.id.edt_search)
        input.addTextChangedListener(ClearButtonWatcher(input))
        input.setOnTouchListener(ClearButtonTouchListener(input))
        // Any editor action triggers the search, not only the search key. Returning true marks the
        // action as handled.
        input.setOnEditorActionListener { field, _, _ ->
            search(field.text.toString())
            true
        }
    }

    fun search(query: String) {
        // Blank or whitespace-only text is ignored, so no tab shows its spinner.
        if (query.isBlank()) return
        childFragmentManager.fragments.filterIsInstance<ServerBaseFragment>().forEach { it.startSearch(query) }
    }
}
