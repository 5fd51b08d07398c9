package com.velvazo.app.freemusic.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A playlist of the `playlists` table; the system ones are the Queue and Downloaded.
 */
@Entity(tableName = "playlists")
data class Playlist(
    val name: String,
    val isSystem: Boolean = false,
    val isQueue: Boolean = false,
    val albumId: Int = 0,
    val createdAt: Long = System.currentTimeMillis()
) {
    /**
     * Zero until Room inserts the row and generates the key. It is a var so Room can set it.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
}
