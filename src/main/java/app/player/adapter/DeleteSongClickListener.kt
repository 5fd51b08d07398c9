/*
 * Dialog OK-button handler that closes the dialog first, then passes the song to the view model's
 * deleteSongOffline.
 */
package app.player.adapter

import android.content.DialogInterface
import app.viewmodel.MainActivityViewModel
import com.velvazo.app.freemusic.model.ISong

internal class DeleteSongClickListener(private val viewModel: MainActivityViewModel,
                                       private val song: ISong) : DialogInterface.OnClickListener {


    override fun onClick(dialog: DialogInterface, which: Int) {

        dialog.dismiss()
        viewModel.deleteSongOffline(song)
    }
}
