/*
 * Puts a new banner AdView into a caller's container and loads it, and holds one interstitial that
 * prepareInterstitial creates and loads and showInterstitial shows. showAdBanner loads a banner
 * and then makes the container visible. hideAdBanner only hides the container and leaves its
 * banner in place.
 */
package app.player.util

import android.view.View
import android.widget.FrameLayout
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.velvazo.app.freemusic.App
import com.velvazo.freemusic.R

/**
 * Banners in the given containers and one interstitial, over the ad SDK.
 */
object AdManager {

    private var interstitial: InterstitialAd? = null

    fun loadBanner(container: FrameLayout, adUnitId: String) {
        val adView = AdView(container.context)
        adView.setAdUnitId(adUnitId)
        // Clearing first leaves one banner in the container when a banner is loaded into it again.
        container.removeAllViews()
        container.addView(adView)
        adView.loadAd(AdRequest.Builder().build())
    }

    fun showAdBanner(container: FrameLayout, adUnitId: String) {
        loadBanner(container, adUnitId)
        container.visibility = View.VISIBLE
    }

    fun hideAdBanner(container: FrameLayout) {
        container.visibility = View.GONE
    }

    fun prepareInterstitial() {
        val ad = InterstitialAd(App.getInstance())
        ad.setAdUnitId(App.getInstance().getString(R.string.admob_interstitial))
        ad.loadAd(AdRequest.Builder().build())
        interstitial = ad
    }

    /** Shows the prepared interstitial once; it must be prepared again before the next. */
    fun showInterstitial() {
        // Does nothing if no interstitial was prepared or it is still loading, and the call is not
        // remembered for later.
        interstitial?.takeIf { it.isLoaded }?.show()
    }
}
