package app.util

import android.media.MediaScannerConnection
import com.velvazo.app.freemusic.App

object StorageHelper {

    /** Tells the media scanner that the file was added, changed or removed. */
    fun notifyFileChanged(path: String) {
        // No mime type and no callback: the scan runs in the background and its result is not
        // reported.
        MediaScannerConnection.scanFile(App.getInstance(), arrayOf(path), null, null)
    }
}
