/*
 * Swaps SearchFragment into the main container when the home search field is tapped. The
 * transaction goes on the back stack, so Back returns to home.
 */
package app.home.fragment

import android.os.Build
import android.view.View
import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import com.velvazo.freemusic.R

internal class SearchClickListener(
    private val fragment: HomeFragment,
    private val activity: FragmentActivity
) :
    View.OnClickListener {

    override fun onClick(view: View) {
        val fragmentManager = activity.supportFragmentManager
        val beginTransaction: FragmentTransaction = fragmentManager.beginTransaction()
        // Below Lollipop the screens slide in and out. From Lollipop on, the search container
        // instead moves across as a shared element.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            beginTransaction.setCustomAnimations(
                R.anim.slide_in_right,
                R.anim.slide_out_left,
                R.anim.slide_in_left,
                R.anim.slide_out_right
            )
        }
        beginTransaction.replace(R.id.main_fragment, SearchFragment())
        beginTransaction.addToBackStack(null)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val sharedView = fragment.requireView().findViewById<CardView>(R.id.search_container)
            // A view in SearchFragment needs the transition name "SearchInput" for this element to
            // animate between the two screens.
            beginTransaction.addSharedElement(sharedView, "SearchInput")
        }
        beginTransaction.commit()
    }
}
