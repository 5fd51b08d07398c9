package app.viewmodel

import android.util.Log
import com.android.volley.Response

/**
 * A host named by the status answered its test file.
 */
class HostResponseListener(private val domain: String, private val sip: String) : Response.Listener<String> {
    override fun onResponse(response: String) {
        // The response body is ignored; the answer is only logged.
        Log.d("HostResponseListener", "$sip answered $domain")
    }
}
