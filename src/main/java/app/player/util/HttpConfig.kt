package app.player.util

import com.android.volley.DefaultRetryPolicy
import com.android.volley.RetryPolicy

/**
 * In Volley the backoff multiplier of 1 adds the timeout to itself, so the one retry waits 30
 * seconds.
 */
object HttpConfig {

    /** The User-Agent values a request picks from. */
    val userAgents = listOf(
        "Mozilla/5.0 (Linux; Android 10; Pixel 3) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/80.0.3987.99 Mobile Safari/537.36",
        "Mozilla/5.0 (Linux; Android 9; SM-G960F) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/79.0.3945.136 Mobile Safari/537.36"
    )

    /** 15 seconds for an answer, one retry. */
    fun defaultRetryPolicy(): RetryPolicy = DefaultRetryPolicy(15000, 1, 1f)
}
