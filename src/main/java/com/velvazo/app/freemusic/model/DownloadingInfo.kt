/*
 * Runs one song download and mirrors its state to the downloads list and to a notification.
 * Creating the object builds the download task and posts a main-thread step that publishes the
 * entry and starts the task. The library then calls back pending, progress, completed, paused or
 * error; each updates progress, totalLength, endCause and cancelled and then calls report(), which
 * redraws the notification and asks the view model to refresh. endCause stays null while the
 * download runs, and isProcessing(), the status text, the row icon and the delete button all go by
 * it.
 */
package com.velvazo.app.freemusic.model

import android.graphics.drawable.Drawable
import android.os.Environment
import android.os.Handler
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewModelScope
import app.download.DownloadState
import app.util.AppPreferences
import app.util.StorageHelper
import app.viewmodel.MainActivityViewModel
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import com.velvazo.app.freemusic.App
import com.velvazo.app.freemusic.database.AppDatabase
import com.velvazo.freemusic.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * One download: creating it starts the song's download into the app's music folder. Its state
 * shows in the downloads list and in a notification on the "DownloadManager" channel; a finished
 * download joins the Downloaded playlist.
 */
class DownloadingInfo(song: ISong, private val viewModel: MainActivityViewModel) : FileDownloadListener() {

    private val song = song.toSong()
    private val app = App.getInstance()

    /**
     * The true flag makes the music folder a directory, so the file name is not fixed here; the
     * `!!` throws if that folder is unavailable.
     */
    val task: BaseDownloadTask = FileDownloader.getImpl().create(this.song.downloadAddress())
        .setPath(app.getExternalFilesDir(Environment.DIRECTORY_MUSIC)!!.path, true)
        .setListener(this)
    /**
     * Also used as the notification id, so each report() replaces this download's own notification
     * rather than adding one.
     */
    val id: Int = task.id
    val title: String = song.songTitle
    var progress = 0
    var totalLength = 0
    /**
     * Null while running; set once the download completes, fails or is paused.
     */
    var endCause: DownloadState? = null
    private var cancelled = false

    init {
        // Posting defers the publish and the start until the constructor has finished, so neither
        // the view model nor the listener callbacks see a half-built object.
        Handler(Looper.getMainLooper()).post {
            viewModel.updateDownloadingInfo(this)
            task.start()
        }
    }

    fun isProcessing() = endCause == null

    val progressStatusWithSpeed: String
        get() = when {
            endCause == DownloadState.COMPLETED -> "Completed"
            cancelled -> "Cancelled"
            endCause == DownloadState.ERROR -> "Failed"
            // The Long multiply keeps large files from overflowing Int, for example 1 500 000 of 6
            // 000 000 bytes gives 150 000 000 / 6 000 000 = 25%.
            totalLength > 0 -> "${progress * 100L / totalLength}% · ${task.speed} KB/s"
            else -> "Waiting"
        }

    /**
     * Cancel icon while running and delete icon once ended, matching what clickedDelete() does.
     */
    val adapterItemDeleteIcon: Drawable?
        get() = ContextCompat.getDrawable(app, if (isProcessing()) R.drawable.ic_btn_cancel else R.drawable.ic_btn_delete)

    /** The row's delete button: cancels a running download, takes an ended one off the list. */
    fun clickedDelete() {
        if (isProcessing()) viewModel.cancelDownload(this) else viewModel.removeDownloadInfo(this)
    }

    override fun pending(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) = changed(soFarBytes, totalBytes)

    override fun progress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) = changed(soFarBytes, totalBytes)

    override fun completed(task: BaseDownloadTask) {
        val path = task.targetFilePath
        endCause = DownloadState.COMPLETED
        // Fills the bar to the full length before the final report().
        progress = totalLength
        // The playlist write runs on the IO dispatcher; the success count below is updated on the
        // callback's thread without waiting for it.
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            val downloadedId = AppPreferences.getInstance().get("PREF_DOWNLOADED_ID", Long::class.java)
            AppDatabase.getDatabase(app).playlistDao().addToPlaylist(downloadedId, song.copy(offlinePath = path))
        }
        val count = AppPreferences.getInstance().get("PREF_DOWNLOAD_SUCCESS_COUNT", Int::class.java)
        AppPreferences.getInstance().put("PREF_DOWNLOAD_SUCCESS_COUNT", count + 1)
        StorageHelper.notifyFileChanged(path)
        report()
    }

    override fun paused(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
        cancelled = true
        endCause = DownloadState.ERROR
        report()
    }

    override fun error(task: BaseDownloadTask, e: Throwable) {
        endCause = DownloadState.ERROR
        report()
    }

    override fun warn(task: BaseDownloadTask) {
    }

    private fun changed(soFarBytes: Int, totalBytes: Int) {
        progress = soFarBytes
        totalLength = totalBytes
        report()
    }

    private fun report() {
        // While running, the bar's max is the total size, and it is indeterminate until a size is
        // known; once ended, a max of 0 removes the bar, and the notification stops being ongoing.
        NotificationManagerCompat.from(app).notify(id, NotificationCompat.Builder(app, "DownloadManager")
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title)
            .setContentText(progressStatusWithSpeed)
            .setProgress(if (isProcessing()) totalLength else 0, progress, isProcessing() && totalLength <= 0)
            .setOngoing(isProcessing())
            .build())
        viewModel.refreshDownloadingInfo()
    }
}
