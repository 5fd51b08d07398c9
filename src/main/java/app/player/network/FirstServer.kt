package app.player.network

import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import app.player.util.HttpConfig
import com.velvazo.app.freemusic.App
import org.json.JSONObject
import java.net.URLEncoder

class FirstServerQuery(val query: String) {
    /** The POST body: the query, form-encoded. */
    val body: ByteArray get() = ("q=" + URLEncoder.encode(query, "UTF-8")).toByteArray()
}

/**
 * Posts the query with the origin, referrer and cookie the first server asks for.
 */
class FirstServerRequest(
    private val query: FirstServerQuery, url: String, callback: String, listener: ServerListener,
    method: Int, requestUrl: String, success: Response.Listener<String>, error: Response.ErrorListener
) : StringRequest(method, requestUrl, success, error) {

    override fun getBody(): ByteArray = query.body

    override fun getBodyContentType() = "application/x-www-form-urlencoded; charset=UTF-8"

    override fun getHeaders(): Map<String, String> {
        val app = App.getInstance()
        return mapOf("Origin" to app.originHeader, "Referer" to app.referrerHeader,
            "Cookie" to app.cookieHeader, "User-Agent" to HttpConfig.userAgents.random())
    }
}

/**
 * The answer is JSONP: the songs object wrapped in a call of the callback the request named.
 */
class FirstServerSuccess(
    private val query: FirstServerQuery, private val callback: String, private val listener: ServerListener
) : Response.Listener<String> {
    override fun onResponse(response: String) = listener.onAnswer {
        val json = response.trim().removePrefix("$callback(").removeSuffix(";").removeSuffix(")")
        JSONObject(json).getJSONArray("songs")
    }
}

class FirstServerError(private val query: FirstServerQuery, private val listener: ServerListener) :
    Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) = listener.onErrorResponse(error)
}
