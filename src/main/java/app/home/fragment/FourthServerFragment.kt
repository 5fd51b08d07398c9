/*
 * Searches the fourth server with a GET request built from the configured fourth-server URL and
 * the query's path. The outcome is handed to a FourthServerListener bound to this fragment.
 */
package app.home.fragment

import com.android.volley.Request
import com.velvazo.app.freemusic.App
import app.player.network.AppModule
import app.player.network.FourthServerError
import app.player.network.FourthServerQuery
import app.player.network.FourthServerRequest
import app.player.network.FourthServerSuccess
import app.player.util.HttpConfig

class FourthServerFragment : ServerBaseFragment() {

    override val fragmentName: String get() = "FourthServerFragment"

    override fun search(query: String) {
        val request = FourthServerQuery(query)
        val listener = FourthServerListener(this)

        val requestQueue = AppModule.get(App.getInstance().applicationContext).requestQueue
        // Any earlier request tagged with this fragment's name is cancelled first. The new request
        // gets the same tag below, so a later search will cancel it in turn.
        requestQueue.cancelAll(fragmentName)
        val url = App.getInstance().fourthServerUrl + request.requestUrl
        val volleyRequest = FourthServerRequest(
            request, url, listener, Request.Method.GET,
            url, FourthServerSuccess(request, listener),
            FourthServerError(request, listener)
        )
        volleyRequest.setRetryPolicy(HttpConfig.defaultRetryPolicy())
        volleyRequest.setTag(fragmentName)

        requestQueue.add(volleyRequest)
    }

}
