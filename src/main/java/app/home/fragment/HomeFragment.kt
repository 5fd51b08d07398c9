/*
 * Builds the home screen: it sets up the toolbar, opens search on a tap, and shows the player if
 * it is hidden. Only when hosted by MainActivity does it also load the home banner, prepare the
 * interstitial that DownloadingFragment later shows, and make the navigation button open the
 * drawer.
 */
package app.home.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import com.velvazo.app.freemusic.MainActivity
import com.velvazo.freemusic.R
import app.player.util.AdManager
import app.player.util.ViewUtils

class HomeFragment : PlayerBaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_home, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        ViewUtils.setupToolbar(requireView().findViewById(R.id.toolbar))
        val act = activity ?: return
        requireView().findViewById<AppCompatTextView>(R.id.btn_search)
            .setOnClickListener(SearchClickListener(this, act))
        // The check keeps a return to this screen from showing the player a second time.
        if (!isPlayerShown(act)) {
            showPlayer(act)
        }
        // NavigationClickListener casts its activity to MainActivity, so it is attached only
        // inside this check.
        if (act is MainActivity) {
            AdManager.loadBanner(
                act.findViewById<FrameLayout>(R.id.ad_container),
                act.getString(R.string.admob_banner_home)
            )
            AdManager.prepareInterstitial()

            requireView().findViewById<Toolbar>(R.id.toolbar)
                .setNavigationOnClickListener(NavigationClickListener(act))
        }
    }

    override fun refreshContent() {
    }

}
