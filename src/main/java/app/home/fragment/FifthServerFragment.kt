/*
 * Searches the fifth server with a Volley GET request, whose URL is the configured fifth-server
 * URL plus the query's path. Success and error both go to a FifthServerListener bound to this
 * fragment.
 */
package app.home.fragment

import com.android.volley.Request
import com.velvazo.app.freemusic.App
import app.player.network.AppModule
import app.player.network.FifthServerError
import app.player.network.FifthServerQuery
import app.player.network.FifthServerRequest
import app.player.network.FifthServerSuccess
import app.player.util.HttpConfig

class FifthServerFragment : ServerBaseFragment() {

    override val fragmentName: String get() = "FifthServerFragment"

    override fun search(query: String) {
        val request = FifthServerQuery(query)
        val listener = FifthServerListener(this)

        val requestQueue = AppModule.get(App.getInstance().applicationContext).requestQueue
        // Earlier requests tagged with this fragment's name are cancelled before the new one gets
        // that tag, so only the latest search can deliver results.
        requestQueue.cancelAll(fragmentName)
        val url = App.getInstance().fifthServerUrl + request.requestUrl
        val volleyRequest = FifthServerRequest(
            request, url, listener, Request.Method.GET,
            url, FifthServerSuccess(request, listener),
            FifthServerError(request, listener)
        )
        volleyRequest.setRetryPolicy(HttpConfig.defaultRetryPolicy())
        volleyRequest.setTag(fragmentName)

        requestQueue.add(volleyRequest)
    }
}
