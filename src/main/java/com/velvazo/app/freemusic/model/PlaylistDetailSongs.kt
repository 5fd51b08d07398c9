package com.velvazo.app.freemusic.model

/**
 * A row of `playlist_detail` with its relations: the song it places (`songs`, keyed by song id)
 * and the playlist it belongs to.
 */
class PlaylistDetailSongs(val playlistId: Long, val songId: Long, val createdAt: Long) {
    /**
     * The placed song sits at index 0, which is where the queue reads it.
     */
    var songs: ArrayList<Song> = ArrayList()
    var playlists: ArrayList<Playlist> = ArrayList()
}
