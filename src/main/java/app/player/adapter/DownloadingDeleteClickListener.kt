/*
 * Reacts only to clicks on btn_delete and tells the bound DownloadingInfo that its delete was
 * clicked.
 */
package app.player.adapter

import android.view.View
import com.velvazo.app.freemusic.model.DownloadingInfo
import com.velvazo.freemusic.R

internal class DownloadingDeleteClickListener(val info: DownloadingInfo) : View.OnClickListener {

    override fun onClick(v: View) {
        if (v.id == R.id.btn_delete) {
            info.clickedDelete()
        }
    }
}
