/*
 * Builds the activity-scoped MainActivityViewModel on a session connection to MusicService and on
 * the playlist DAO, so callers passing the same activity share it.
 */
package app.viewmodel

import android.content.ComponentName
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import app.player.session.MediaSessionConnection
import com.velvazo.app.freemusic.database.AppDatabase
import com.velvazo.app.freemusic.media.MusicService

object ActivityViewModels {

    /** The activity's MainActivityViewModel, on the music service's connection and the database. */
    fun forActivity(activity: FragmentActivity): MainActivityViewModel {
        val app = activity.application
        val connection = MediaSessionConnection.factory.create(app, ComponentName(app, MusicService::class.java))
        val factory = MainActivityViewModel.MainActivityViewModelFactory(app, connection,
            AppDatabase.getDatabase(app).playlistDao())
        // The factory runs only when the activity holds no such view model yet; later calls return
        // the stored one.
        return ViewModelProviders.of(activity, factory).get(MainActivityViewModel::class.java)
    }
}
