/*
 * Opens the drawer when the toolbar's navigation button is tapped; the activity must be a
 * MainActivity.
 */
package app.home.fragment

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.velvazo.app.freemusic.MainActivity

internal class NavigationClickListener(private val activity: FragmentActivity) :
    View.OnClickListener {
    override fun onClick(view: View) {
        (activity as MainActivity).openDrawer()
    }
}
