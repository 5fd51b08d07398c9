/*
 * Room database with a single Playlist table, kept as one lazily built instance per process.
 * prepopulate inserts two fixed playlists and records the row ids that Room returns for them in
 * AppPreferences, where other code can look up those playlists.
 */
package com.velvazo.app.freemusic.database

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import com.velvazo.app.freemusic.model.Playlist

import app.data.playlist.DatabaseCallback
import app.data.playlist.PlaylistDao
import app.util.AppPreferences

@Database(entities = [Playlist::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {

    abstract fun playlistDao(): PlaylistDao

    companion object {
        /**
         * Volatile makes a fully built instance visible to other threads. The second null check
         * inside synchronized stops two threads that both saw null from each building a database.
         */
        @Volatile
        var instance: AppDatabase? = null

        fun getDatabase(context: Context): AppDatabase {
            return instance ?: synchronized(this) {
                instance ?: buildDatabase(context).also { instance = it }
            }
        }

        private fun buildDatabase(context: Context): AppDatabase {
            // Version 1 with no migrations; "app_db" is the database file name on the device.
            return Room.databaseBuilder(context, AppDatabase::class.java, "app_db")
                .addCallback(DatabaseCallback()).build()
        }

        fun prepopulate(db: AppDatabase) {
            val dao = db.playlistDao()
            // The id returned by insertPlaylist is the new row's id and is stored so the queue
            // playlist can be found later.
            var id = dao.insertPlaylist(Playlist("Queue", false, true))
            AppPreferences.getInstance().put("PREF_QUEUE_ID", id)
            id = dao.insertPlaylist(Playlist("Downloaded", true))
            AppPreferences.getInstance().put("PREF_DOWNLOADED_ID", id)
        }
    }
}
