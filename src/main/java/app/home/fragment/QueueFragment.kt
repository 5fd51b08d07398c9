/*
 * Bottom sheet that lists the Queue playlist's songs. It reads the queue's playlist id from
 * preferences and watches that playlist's detail rows in the database. Each row is turned into its
 * first song, and the list goes to a SongListObserver that feeds a QueueAdapter.
 */
package app.home.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Transformations
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.player.adapter.QueueAdapter
import app.util.AppPreferences
import app.viewmodel.ActivityViewModels
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.velvazo.app.freemusic.database.AppDatabase
import com.velvazo.freemusic.R

/**
 * The songs of the Queue playlist, the playing one marked.
 */
class QueueFragment : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_downloading_info, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val adapter = QueueAdapter(ActivityViewModels.forActivity(requireActivity()))
        val list = view.findViewById<RecyclerView>(R.id.recycler_view)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        // The id is read once per view, so a later change to PREF_QUEUE_ID is not followed until
        // the view is rebuilt.
        val queueId = AppPreferences.getInstance().get("PREF_QUEUE_ID", Long::class.java)
        // Each row must hold at least one song, and its first becomes the list entry. Observing
        // with viewLifecycleOwner stops updates once the view is destroyed, even if the sheet
        // itself lives on.
        Transformations.map(AppDatabase.getDatabase(requireContext()).playlistDao().getPlaylistDetailSongs(queueId)) { rows ->
            rows.map { it.songs[0] }
        }.observe(viewLifecycleOwner, SongListObserver(adapter))
    }
}
