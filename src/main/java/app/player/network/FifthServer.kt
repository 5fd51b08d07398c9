package app.player.network

import android.net.Uri
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.velvazo.app.freemusic.App
import org.json.JSONArray

class FifthServerQuery(val query: String) {
    /** The query is the last segment of the path. */
    val requestUrl: String get() = "/search/" + Uri.encode(query)
}

/**
 * Sends the authorization header the fifth server asks for.
 */
class FifthServerRequest(
    private val query: FifthServerQuery, url: String, listener: ServerListener, method: Int,
    requestUrl: String, success: Response.Listener<String>, error: Response.ErrorListener
) : StringRequest(method, requestUrl, success, error) {

    override fun getHeaders(): Map<String, String> = mapOf("Authorization" to App.getInstance().fifthServerHeader)
}

/** The answer is the array of songs itself. */
class FifthServerSuccess(private val query: FifthServerQuery, private val listener: ServerListener) :
    Response.Listener<String> {
    override fun onResponse(response: String) = listener.onAnswer { JSONArray(response) }
}

class FifthServerError(private val query: FifthServerQuery, private val listener: ServerListener) :
    Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) = listener.onErrorResponse(error)
}
