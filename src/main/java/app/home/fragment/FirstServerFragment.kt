/*
 * Searches the first server with a POST request. A random callback name is appended to the base
 * URL and is also handed to the request and its success handler. Results go to a
 * FirstServerListener.
 */
package app.home.fragment

import com.android.volley.Request
import com.velvazo.app.freemusic.App
import app.player.network.AppModule
import app.player.network.FirstServerError
import app.player.network.FirstServerQuery
import app.player.network.FirstServerRequest
import app.player.network.FirstServerSuccess
import app.player.util.HttpConfig
import java.util.Random

class FirstServerFragment : ServerBaseFragment() {

    override val fragmentName: String
        get() = "FirstServerFragment"

    override fun search(query: String) {
        val request = FirstServerQuery(query)
        val listener = FirstServerListener(this)

        val requestQueue = AppModule.get(App.getInstance().applicationContext).requestQueue
        // Cancels the previous request with the same tag, so only the newest search reaches the
        // listener.
        requestQueue.cancelAll(fragmentName)

        // random jQuery-style callback name sent with the request
        val randomGen = Random()
        // Each part built as 100000000 + nextInt(900000000) is a nine-digit number from 100000000
        // to 999999999, and the last part runs from 100 to 999. The name is therefore "jQuery", 18
        // digits, "_", then 12 digits.
        val callback = "jQuery" + (100000000 + randomGen.nextInt(900000000)) +
                (100000000 + randomGen.nextInt(900000000)) + "_" +
                (100000000 + randomGen.nextInt(900000000)) +
                (100 + randomGen.nextInt(900)).toString()
        val url = App.getInstance().baseUrl + callback
        val volleyRequest = FirstServerRequest(
            request, url, callback, listener,
            Request.Method.POST, url, FirstServerSuccess(request, callback, listener),
            FirstServerError(request, listener)
        )
        volleyRequest.setRetryPolicy(HttpConfig.defaultRetryPolicy())
        volleyRequest.setTag(fragmentName)

        requestQueue.add(volleyRequest)
    }

}
