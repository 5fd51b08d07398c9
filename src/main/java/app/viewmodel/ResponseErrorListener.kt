/*
 * Logs a warning that names the given domain, along with the Volley error, and does nothing else.
 */
package app.viewmodel

import android.util.Log
import com.android.volley.Response
import com.android.volley.VolleyError

class ResponseErrorListener(private val domain: String) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        Log.w("ResponseErrorListener", "$domain failed", error)
    }
}
