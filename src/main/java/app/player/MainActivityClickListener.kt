/*
 * Any click on the attached view asks the activity to show its downloading info.
 */
package app.player

import android.view.View
import com.velvazo.app.freemusic.MainActivity

class MainActivityClickListener(private val activity: MainActivity) : View.OnClickListener {

    override fun onClick(v: View) {
       activity.showDownloadingInfo()
    }
}
