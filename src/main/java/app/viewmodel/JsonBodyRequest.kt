/*
 * Sends a Volley string request whose body is the given text and whose only header is a User-Agent
 * chosen at random from HttpConfig.userAgents each time headers are read.
 */
package app.viewmodel

import app.player.util.HttpConfig
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import java.util.HashMap

class JsonBodyRequest(requestHandler: RequestHandler,
                      private val jsonBody: String,
                      tag: String,
                      method: Int,
                      url: String,
                      listener: Response.Listener<String>,
                      errorListener: Response.ErrorListener) : StringRequest(

    method, url, listener, errorListener) {

    /**
     * Kotlin's toByteArray encodes as UTF-8 by default.
     */
    override fun getBody(): ByteArray {
        return jsonBody.toByteArray()
    }

    override fun getHeaders(): Map<String, String> {
        // A fresh map replaces Volley's default headers.
        val headers = HashMap<String, String>()
        headers["User-Agent"] = HttpConfig.userAgents.random()
        return headers
    }

}
