/*
 * Passes each successful Volley response body to the RequestHandler's view model for parsing.
 */
package app.viewmodel

import com.android.volley.Response

class ResponseListener(private val requestHandler: RequestHandler) : Response.Listener<String> {

    override fun onResponse(response: String) {
        requestHandler.viewModel.handleApiResponse(response)
    }
}
