/*
 * Backs the main screen by forwarding playback commands to a MediaSessionConnection and keeping a
 * LiveData list of download entries that callers add, replace, cancel and remove by id. Song
 * download, delete and queue-insert work runs on Dispatchers.IO inside viewModelScope. A JSON
 * status response is turned into a stored query string plus one GET request per listed host on the
 * shared Volley queue. Download list changes are published by assigning the LiveData value, which
 * has to happen on the main thread. A nested factory supplies the constructor dependencies.
 */
package app.viewmodel

import android.app.Application
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.data.playlist.PlaylistDao
import app.player.network.AppModule
import app.download.DownloadState
import app.player.session.MediaSessionConnection
import app.util.AppPreferences
import app.util.StorageHelper
import com.android.volley.Request
import com.android.volley.toolbox.StringRequest
import com.crashlytics.android.Crashlytics
import com.google.gson.Gson
import com.velvazo.app.freemusic.App
import com.velvazo.app.freemusic.model.DownloadingInfo
import com.velvazo.app.freemusic.model.ISong
import com.velvazo.app.freemusic.model.Song
import com.velvazo.app.freemusic.model.Status
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

class MainActivityViewModel(
    application: Application,
    private val mediaSessionConnection: MediaSessionConnection,
    private val playlistDao: PlaylistDao
) : AndroidViewModel(application) {

    private var currentMediaId = ""
    private val currentSong = MutableLiveData<ISong>()
    private val downloadingInfo = MutableLiveData<ArrayList<DownloadingInfo>>()

    /**
     * Works on a copy and publishes only when an entry with a matching id was removed, so an
     * unknown id notifies no observers.
     */
    fun removeDownloadInfo(info: DownloadingInfo) {
        val infoList = downloadingInfo.value ?: emptyList()
        val newInfoList = ArrayList(infoList)
        val index = newInfoList.indexOfFirst { it.id == info.id }
        val remove = index >= 0 && newInfoList.remove(newInfoList[index])
        if (remove) downloadingInfo.value = newInfoList
    }

    /**
     * An existing entry is dropped only if it has ended with a cause other than COMPLETED. A
     * running entry (null endCause) or a completed one stays, so the same id can then appear
     * twice.
     */
    fun updateDownloadingInfo(info: DownloadingInfo) {
        val infoList = ArrayList(downloadingInfo.value ?: emptyList())
        val existingInfo = infoList.find { it.id == info.id }
        if (existingInfo != null && existingInfo.endCause != null && existingInfo.endCause != DownloadState.COMPLETED) {
            infoList.remove(existingInfo) // Remove info old state
        }
        // Add new info to current DownloadingInfo list
        infoList.add(info)
        downloadingInfo.value = infoList
    }

    public override fun onCleared() {
        // Cancels every request in the shared queue tagged "MainActivityViewModel".
        AppModule.get(App.getInstance().applicationContext).requestQueue.cancelAll("MainActivityViewModel")
    }

    fun downloadSong(song: ISong) {
        // The coroutine belongs to viewModelScope, so it is cancelled when the view model is
        // cleared.
        viewModelScope.launch(Dispatchers.IO) {
            song.createDownloadWork(this@MainActivityViewModel)
        }
    }

    fun cancelDownload(info: DownloadingInfo) {
        // Here the live list itself is used, not a copy; an empty list is created only when no
        // value exists yet.
        val infoList = (downloadingInfo.value ?: arrayListOf())
        infoList.find { it.id == info.id }?.task?.cancel()
        // Reassigning the unchanged list is what notifies observers after the cancel.
        downloadingInfo.value = infoList
    }

    fun refreshSongs() {
        viewModelScope.launch(Dispatchers.IO) {
            // Building a RequestHandler with this view model is the whole action; the instance is
            // not kept.
            RequestHandler(this@MainActivityViewModel)
        }
    }

    fun setCurrentMediaId(currentMediaId: String) {
        this.currentMediaId = currentMediaId
    }

    fun getCurrentMediaId() = currentMediaId

    fun getCurrentSong(): MutableLiveData<ISong> = currentSong

    fun getDownloadingInfo(): MutableLiveData<ArrayList<DownloadingInfo>> = downloadingInfo

    /**
     * Returns null with no metadata, and "0" when the metadata has no media id key.
     */
    fun getPlayingMediaId(): String? =
        mediaSessionConnection.metadata.value?.let {
            if (it.containsKey(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)) {
                it.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
            } else {
                "0"
            }
        }

    fun refreshDownloadingInfo() {
        // A new list instance makes observers redraw even though the contents are unchanged.
        downloadingInfo.value = ArrayList(downloadingInfo.value ?: emptyList())
    }

    fun cycleShuffleMode() {
        val transportControls = mediaSessionConnection.transportControls
        // Toggles between ALL and NONE; any other shuffle mode is left as is.
        when (mediaSessionConnection.mediaController.shuffleMode) {
            PlaybackStateCompat.SHUFFLE_MODE_ALL -> transportControls.setShuffleMode(PlaybackStateCompat.SHUFFLE_MODE_NONE)
            PlaybackStateCompat.SHUFFLE_MODE_NONE -> transportControls.setShuffleMode(PlaybackStateCompat.SHUFFLE_MODE_ALL)
        }
    }

    fun onMediaItemClicked(mediaId: String) {
        val metadata = mediaSessionConnection.metadata.value
        val transportControl = mediaSessionConnection.transportControls
        val pbState = mediaSessionConnection.playbackState.value
        // A session counts as prepared only while buffering, playing or paused.
        val isPrepared = pbState != null && (pbState.state == PlaybackStateCompat.STATE_BUFFERING
                || pbState.state == PlaybackStateCompat.STATE_PLAYING
                || pbState.state == PlaybackStateCompat.STATE_PAUSED)
        if (isPrepared) {
            // With null metadata this is null and never equals mediaId, so a fresh playFromMediaId
            // follows.
            val currentMediaId = metadata?.let {
                if (it.containsKey(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)) {
                    it.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                } else {
                    "0"
                }
            }
            if (mediaId == currentMediaId) {
                mediaSessionConnection.playbackState.value?.let { playbackState ->
                    when {
                        // Clicking the current item while PLAYING pauses it. When PAUSED with
                        // ACTION_PLAY_PAUSE, or with ACTION_PLAY enabled, it plays.
                        playbackState.state == PlaybackStateCompat.STATE_PLAYING -> transportControl.pause()
                        playbackState.actions and PlaybackStateCompat.ACTION_PLAY != 0L
                                || (playbackState.actions and PlaybackStateCompat.ACTION_PLAY_PAUSE != 0L
                                && playbackState.state == PlaybackStateCompat.STATE_PAUSED) -> transportControl.play()
                        // Neither play nor pause is enabled
                        else -> Unit
                    }
                }
                return
            }
        }
        // Reached for any other item or an unprepared session, which starts the clicked item from
        // the beginning.
        transportControl.playFromMediaId(mediaId, null)
    }

    fun seekTo(position: Long) {
        mediaSessionConnection.transportControls.seekTo(position)
    }

    fun addSongsToQueue(items: List<Song>) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                playlistDao.insertSongs(items)
            } catch (e: Exception) {
                Crashlytics.logException(e)
            }
        }
    }

    fun handleApiResponse(response: String) {
        val gson = Gson()
        try {
            // Parsing to JSONObject first makes malformed text fail with JSONException. Other
            // exceptions, such as from Gson, propagate to the caller.
            val jsonObject = JSONObject(response)
            val status = gson.fromJson(jsonObject.toString(), Status::class.java)
            val baseHost = status.req?.data?.testfilewifi ?: return

            // Matches from the first '?' to the end of the line. For example, "host/f?a=1" gives
            // "?a=1", so params becomes "?a=10".
            val regex = Regex("\\?.*")
            val match = regex.find(baseHost) ?: return
            val params = match.value + "0"

            if (params.isNotBlank()) {
                AppPreferences.getInstance().put("PREF_URL_KEY", params)
            }
            // The earlier return guarantees req and data are non-null here. Each sip is used as a
            // prefix of baseHost to form one request URL.
            status.req!!.data!!.sip.forEach { sip ->
                val domain = "$sip$baseHost"
                val request = StringRequest(
                    Request.Method.GET,
                    domain,
                    HostResponseListener(domain, sip),
                    ResponseErrorListener(domain)
                )
                // Requests go on the shared queue without a tag.
                AppModule.get(App.getInstance().applicationContext)
                    .requestQueue.add(request)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun cycleRepeatMode() {
        val transportControls = mediaSessionConnection.transportControls
        // Cycles NONE to ALL to ONE to NONE; other repeat modes are left unchanged.
        when (mediaSessionConnection.mediaController.repeatMode) {
            PlaybackStateCompat.REPEAT_MODE_NONE -> transportControls.setRepeatMode(PlaybackStateCompat.REPEAT_MODE_ALL)
            PlaybackStateCompat.REPEAT_MODE_ALL -> transportControls.setRepeatMode(PlaybackStateCompat.REPEAT_MODE_ONE)
            PlaybackStateCompat.REPEAT_MODE_ONE -> transportControls.setRepeatMode(PlaybackStateCompat.REPEAT_MODE_NONE)
        }
    }

    fun deleteSongOffline(song: ISong) {
        val file = File(song.songOfflineUrl)
        // The storage helper is notified only when a file was present. The delete works below are
        // launched either way.
        if (file.exists()) {
            file.delete()
            StorageHelper.notifyFileChanged(song.songOfflineUrl)
        }
        viewModelScope.launch(Dispatchers.IO) {
            song.createDeleteWorks(this@MainActivityViewModel)
        }
    }

    class MainActivityViewModelFactory(
        private val application: Application,
        private val mediaSessionConnection: MediaSessionConnection,
        private val playlistDao: PlaylistDao
    ) : ViewModelProvider.AndroidViewModelFactory(application) {

        /**
         * Builds a MainActivityViewModel whatever modelClass is asked for, hence the unchecked
         * cast.
         */
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return MainActivityViewModel(application, mediaSessionConnection, playlistDao) as T
        }
    }
}
