/*
 * A singleton holding the system NotificationManager. On first use, on API 26 and later, it
 * registers a silent, low-importance notification channel with the id "DownloadManager".
 * startDownload only constructs a DownloadingInfo from the song and the activity's view model, and
 * keeps no reference to it.
 */
package app.download

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import app.viewmodel.MainActivityViewModel
import com.velvazo.app.freemusic.App
import com.velvazo.app.freemusic.model.DownloadingInfo
import com.velvazo.app.freemusic.model.ISong
import com.velvazo.freemusic.R

object DownloadNotifications {

    private val notificationManager: NotificationManager =
            App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    init {
        // Notification channels exist only from API 26, so older versions skip this step; the init
        // block runs once, when the object is first accessed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel()
        }
    }

    private fun createNotificationChannel() {
        val name: CharSequence = App.getInstance().getString(R.string.channel_name)
        val description = App.getInstance().getString(R.string.channel_desc)
        val importance = NotificationManager.IMPORTANCE_LOW
        val channel = NotificationChannel("DownloadManager", name, importance)

        channel.setSound(null, null)
        channel.description = description
        notificationManager.createNotificationChannel(channel)
    }

    fun startDownload(song: ISong, mainActivityViewModel: MainActivityViewModel) {
        DownloadingInfo(song, mainActivityViewModel)
    }
}
