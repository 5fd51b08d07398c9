/*
 * Shows the device's songs in the shared list layout. A SongsLiveData built on the activity view
 * model's scope supplies them, and each result replaces the adapter's items.
 */
package com.velvazo.app.freemusic.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import app.data.playlist.SongsLiveData
import app.player.adapter.OfflineSongAdapter
import app.player.util.ViewUtils
import app.viewmodel.ActivityViewModels
import com.velvazo.freemusic.R

/**
 * The device's music, as the MediaStore lists it.
 */
class SongsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_songs, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // When the fragment has no activity, it returns early and the list is never filled.
        val act = activity ?: return
        ViewUtils.prepare(view)
        val viewModel = ActivityViewModels.forActivity(act)
        val adapter = OfflineSongAdapter(viewModel)
        ViewUtils.showList(view, adapter)
        // Observed with viewLifecycleOwner, so results stop reaching the adapter once this view is
        // destroyed.
        SongsLiveData(act.applicationContext, viewModel.viewModelScope)
            .observe(viewLifecycleOwner, Observer { adapter.setItems(it) })
    }
}
