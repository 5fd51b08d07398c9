package app.player.network

import com.android.volley.ParseError
import com.android.volley.VolleyError
import com.velvazo.app.freemusic.model.Song
import org.json.JSONArray
import org.json.JSONException

/**
 * Receives a server search's outcome: the list of songs found, or the error.
 */
interface ServerListener {
    fun onChanged(response: Any?)

    fun onErrorResponse(error: VolleyError)
}

/**
 * Hands the songs of a server's answer to the listener; an answer that is not a song list is a
 * ParseError. Each song: id, title, artist, thumb, key (its online path) and duration in ms.
 */
fun ServerListener.onAnswer(songs: () -> JSONArray) {
    val list = try {
        val array = songs()
        (0 until array.length()).map { i ->
            val song = array.getJSONObject(i)
            Song(song.getInt("id"), song.getString("title"), song.getString("artist"),
                song.getString("thumb"), song.getString("key"), "", song.getInt("duration"))
        }
    } catch (e: JSONException) {
        return onErrorResponse(ParseError(e))
    }
    onChanged(list)
}
