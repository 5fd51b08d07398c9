/*
 * Search on the fourth server. The query becomes a path with a q parameter, the reply's results
 * array is turned into songs by onAnswer, and Volley errors go straight to the listener.
 */
package app.player.network

import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import org.json.JSONObject
import java.net.URLEncoder

class FourthServerQuery(val query: String) {
    /**
     * URLEncoder form-encodes, so a space becomes "+": the query "a b" gives /search?q=a+b.
     */
    val requestUrl: String get() = "/search?q=" + URLEncoder.encode(query, "UTF-8")
}

class FourthServerRequest(
    private val query: FourthServerQuery, url: String, listener: ServerListener, method: Int,
    requestUrl: String, success: Response.Listener<String>, error: Response.ErrorListener
) : StringRequest(method, requestUrl, success, error)

/** The answer is an object whose `results` are the songs. */
class FourthServerSuccess(private val query: FourthServerQuery, private val listener: ServerListener) :
    Response.Listener<String> {
    /**
     * A reply without a results array throws JSONException, which onAnswer reports as a
     * ParseError.
     */
    override fun onResponse(response: String) = listener.onAnswer { JSONObject(response).getJSONArray("results") }
}

class FourthServerError(private val query: FourthServerQuery, private val listener: ServerListener) :
    Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) = listener.onErrorResponse(error)
}
