/*
 * Shows download progress in a bottom sheet. A DownloadingAdapter fills the list, and a
 * DownloadObserver feeds it from the downloading info scoped to the activity. An interstitial ad
 * is shown each time the view is created.
 */
package app.home.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.player.adapter.DownloadingAdapter
import app.player.util.AdManager
import app.viewmodel.ActivityViewModels
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.velvazo.freemusic.R

class DownloadingFragment : BottomSheetDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_downloading_info, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without a host activity, none of the list, the observer or the ad is set up.
        val act = activity ?: return
        val adapter = DownloadingAdapter()
        val list = view.findViewById<RecyclerView>(R.id.recycler_view)
        // A fixed size lets the list skip measuring itself again when only row contents change.
        list.setHasFixedSize(true)
        list.layoutManager = LinearLayoutManager(act)
        list.adapter = adapter
        (list.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        // Observing with the view's lifecycle drops the observer when the sheet's view is
        // destroyed, so reopening the sheet does not stack observers on the same data.
        ActivityViewModels.forActivity(act).getDownloadingInfo().observe(viewLifecycleOwner, DownloadObserver(adapter))
        AdManager.showInterstitial()
    }
}
