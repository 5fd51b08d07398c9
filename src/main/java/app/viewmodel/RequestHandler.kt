package app.viewmodel

import com.android.volley.Request
import app.player.network.AppModule
import app.player.util.HttpConfig
import com.velvazo.app.freemusic.App
import org.json.JSONObject

/**
 * Asks the status server, once created, which test file and hosts to check; the answer goes to
 * the view model's handleApiResponse.
 */
class RequestHandler(val viewModel: MainActivityViewModel) {
    /**
     * The request goes out from the constructor, so creating a RequestHandler is what sends it.
     */
    init {
        val app = App.getInstance()
        val url = app.thirdBaseServerUrl
        // The body is {"package": <this app's package name>}.
        val body = JSONObject().put("package", app.packageName).toString()
        val request = JsonBodyRequest(this, body, "MainActivityViewModel", Request.Method.POST, url,
            ResponseListener(this), ResponseErrorListener(url))
        request.retryPolicy = HttpConfig.defaultRetryPolicy()
        // Requests with this tag can be cancelled together through the queue's cancelAll.
        request.tag = "MainActivityViewModel"
        AppModule.get(app).requestQueue.add(request)
    }
}
