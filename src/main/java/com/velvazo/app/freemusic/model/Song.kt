/*
 * Describes a song row that can come from the server or, through the cursor constructor, from the
 * device's MediaStore. It answers ISong from its fields. It picks a play address from the file or
 * from the stream URL plus the online key, and builds a download address the same way. Downloading
 * goes through DownloadNotifications, and deleting takes the song out of the Downloaded playlist,
 * whose id is kept in AppPreferences. SongDiffCallback lets list adapters match rows by song id.
 */
package com.velvazo.app.freemusic.model

import android.content.ContentUris
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import androidx.recyclerview.widget.DiffUtil
import androidx.room.Entity
import androidx.room.PrimaryKey
import app.download.DownloadNotifications
import app.util.AppPreferences
import app.viewmodel.MainActivityViewModel
import com.velvazo.app.freemusic.App
import com.velvazo.app.freemusic.database.AppDatabase
import java.io.File

/**
 * A song of the `songs` table: an online one has the server's key in onlinePath, a downloaded or
 * device one its file in offlinePath.
 */
@Entity(tableName = "songs")
data class Song(
    @PrimaryKey val id: Int,
    val title: String,
    val artist: String,
    val thumb: String,
    val onlinePath: String,
    val offlinePath: String,
    val duration: Int
) : ISong {

    /**
     * A row of SongsLiveData's MediaStore projection: a song on the device.
     */
    constructor(cursor: Cursor) : this(
        cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)),
        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)) ?: "",
        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)) ?: "",
        ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"),
            cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID))).toString(),
        "",
        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)),
        cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION))
    )

    override fun getSongId() = id
    override fun getSongTitle() = title
    override fun getSongArtist() = artist
    override fun getSongThumbUrl() = thumb
    override fun getSongDuration() = duration
    override fun getSongOfflineUrl() = offlinePath

    /**
     * Only a server song not yet saved can be downloaded: onlinePath "7" with offlinePath "" gives
     * true, and a device song with an empty onlinePath gives false.
     */
    override fun downloadAvailable() = onlinePath.isNotEmpty() && offlinePath.isEmpty()

    /** Plays from the file while it is on the device, else from the stream address. */
    fun playAddress(): String =
        if (offlinePath.isNotEmpty() && File(offlinePath).exists()) offlinePath
        else App.getInstance().streamUrl + onlinePath

    /**
     * The server base URL followed by the song's key, for example downloadUrl plus "7".
     */
    fun downloadAddress(): String = App.getInstance().downloadUrl + onlinePath

    override fun createDownloadWork(viewModel: MainActivityViewModel) {
        DownloadNotifications.startDownload(this, viewModel)
    }

    /**
     * Removes the song's row from the Downloaded playlist only, keyed by this song's id.
     */
    override fun createDeleteWorks(viewModel: MainActivityViewModel) {
        AppDatabase.getDatabase(App.getInstance()).playlistDao().removeFromPlaylist(
            AppPreferences.getInstance().get("PREF_DOWNLOADED_ID", Long::class.java), id.toLong())
    }
}

/**
 * A plain cast, so any ISong that is not a Song throws ClassCastException.
 */
fun ISong.toSong(): Song = this as Song

class SongDiffCallback : DiffUtil.ItemCallback<ISong>() {
    /**
     * The same id marks the same row, so a new offline path updates the row in place rather than
     * replacing it.
     */
    override fun areItemsTheSame(oldItem: ISong, newItem: ISong) = oldItem.songId == newItem.songId

    /**
     * For Song this is data-class equality over every constructor field, so a changed offlinePath
     * or title redraws the row.
     */
    override fun areContentsTheSame(oldItem: ISong, newItem: ISong) = oldItem == newItem
}
