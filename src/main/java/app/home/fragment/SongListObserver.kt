/*
 * Pushes each new song list it observes into a QueueAdapter.
 */
package app.home.fragment

import androidx.lifecycle.Observer
import app.player.adapter.QueueAdapter
import com.velvazo.app.freemusic.model.ISong

class SongListObserver<T>(private val adapter: QueueAdapter) : Observer<T> {

    override fun onChanged(t: T) {
        val songs = t as List<ISong>

        // toList gives the adapter its own list, separate from the observed one.
        adapter.setItems(songs.toList())
    }
}
