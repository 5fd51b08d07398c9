/*
 * Lists songs from a PlaylistSongsViewModel built on the playlist DAO. It uses the same list
 * layout and offline adapter as SongsFragment, and hands the adapter the activity's shared view
 * model.
 */
package com.velvazo.app.freemusic.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.player.adapter.OfflineSongAdapter
import app.player.util.ViewUtils
import app.viewmodel.ActivityViewModels
import app.viewmodel.PlaylistSongsViewModel
import com.velvazo.app.freemusic.database.AppDatabase
import com.velvazo.freemusic.R

/**
 * The downloaded songs: the Downloaded playlist.
 */
class DownloadFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_songs, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Returns without setting up the list when the fragment has no activity.
        val act = activity ?: return
        ViewUtils.prepare(view)
        val adapter = OfflineSongAdapter(ActivityViewModels.forActivity(act))
        ViewUtils.showList(view, adapter)
        val factory = PlaylistSongsViewModel.PlaylistSongsViewModelFactory(act.application,
            AppDatabase.getDatabase(act).playlistDao())
        // The view model is scoped to this fragment, so it outlives a recreated view. The
        // observation follows viewLifecycleOwner, so updates stop when the view is destroyed.
        ViewModelProviders.of(this, factory).get(PlaylistSongsViewModel::class.java)
            .getSongs().observe(viewLifecycleOwner, Observer { adapter.setItems(it) })
    }
}
