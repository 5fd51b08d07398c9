/*
 * Supplies the MediaStore query that CursorLiveData runs: audio on external storage that is
 * flagged as music and has a positive size, newest added first, with the columns each Song is
 * built from. The viewModelScope given here is the scope in which CursorLiveData's query handler
 * reads the cursor off the main thread.
 */
package app.data.playlist

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import com.velvazo.app.freemusic.model.Song
import kotlinx.coroutines.CoroutineScope

class SongsLiveData(context: Context,
                    val viewModelScope: CoroutineScope): CursorLiveData<List<Song>>(context) {

    override val projection: Array<String>
        get() {
            return arrayOf(MediaStore.Audio.Media._ID,
                    MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.ARTIST,
                    MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.DISPLAY_NAME,
                    MediaStore.Audio.Media.DURATION,
                    MediaStore.Audio.Media.ALBUM_ID,
                    MediaStore.Audio.Media.DATE_ADDED,
                    MediaStore.Audio.Media.DATE_MODIFIED)
        }

    override val selection: String
        get() {
            // This keeps only rows flagged as music and drops zero-byte files.
            return MediaStore.Audio.Media.IS_MUSIC + " != 0 AND " + MediaStore.Audio.Media.SIZE + " > 0"
        }

    override val sortOrder: String
        get() {
            return MediaStore.Audio.Media.DATE_ADDED + " DESC"
        }

    override val contentUri: Uri
        get() {
            return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        }

}
