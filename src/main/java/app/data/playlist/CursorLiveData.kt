/*
 * An abstract LiveData that, while it has active observers, runs an asynchronous content-provider
 * query and re-runs it when the watched content changes. Subclasses supply the uri, projection,
 * selection and sort order. onActive builds a QueryHandler and a CursorObserver, registers the
 * observer and starts the first query. onInactive cancels and unregisters them again. Each
 * finished query is read into a list of Song on an IO coroutine in SongsLiveData's scope, and the
 * list is posted as the new value.
 */
package app.data.playlist

import android.content.AsyncQueryHandler
import android.content.ContentResolver
import android.content.Context
import android.database.ContentObserver
import android.database.Cursor
import android.net.Uri
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.crashlytics.android.Crashlytics
import com.velvazo.app.freemusic.model.Song
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class CursorLiveData<T> constructor(val context: Context): MutableLiveData<T>() {

    /**
     * Both fields are null while inactive, so the safe call in runQuery makes it do nothing then.
     */
    private var queryHandler: AsyncQueryHandler? = null
    private var observer: ContentObserver? = null

    /**
     * Handler, observer and query are set up each time this becomes active, and torn down in onInactive(),
     * so no query or observer outlives activity.
     */
    override fun onActive() {
        Log.d("CursorLiveData", "onActive: startQuery + registerContentObserver")
        queryHandler = QueryHandler(context.contentResolver, this)
        observer = CursorObserver(this, queryHandler)
        // With notifyForDescendants set to true, changes to any uri below contentUri also reach
        // the observer.
        context.contentResolver.registerContentObserver(contentUri, true, observer!!)
        runQuery()
    }

    override fun onInactive() {
        Log.d("CursorLiveData", "onInactive: cancelOperation + unregisterContentObserver")
        // Token 1 is the token runQuery passes to startQuery, so a query that is still pending is
        // cancelled here.
        queryHandler?.cancelOperation(1)
        queryHandler = null
        observer?.let { context.contentResolver.unregisterContentObserver(it) }
        observer = null
    }

    /**
     * Starts a query with no cookie and no selection arguments; its result arrives in
     * QueryHandler.onQueryComplete.
     */
    fun runQuery() {
        queryHandler?.startQuery(1, null, contentUri, projection, selection, null, sortOrder)
    }

    abstract val projection: Array<String>
    abstract val selection: String
    abstract val sortOrder: String
    abstract val contentUri: Uri

    class QueryHandler<T>(resolver: ContentResolver, private val liveData: CursorLiveData<T>) : AsyncQueryHandler(resolver) {

        /**
         * A null result leaves the published list untouched.
         */
        override fun onQueryComplete(token: Int, cookie: Any?, result: Cursor?) {
            super.onQueryComplete(token, cookie, result)
            Log.d("CursorLiveData", "onQueryComplete $token - cursor: ${result?.count}")
            if (result != null) {
                // The coroutine that reads a query's cursor closes it, so no cursor is closed
                // mid-read and each is released exactly once.
                Log.d("CursorLiveData", "Change new value count: ${result.count}")
                val cursor = result
                // The cast gives this handler SongsLiveData's viewModelScope to run the read in,
                // and its postValue to publish the list.
                val songsLiveData = liveData as SongsLiveData
                songsLiveData.viewModelScope.launch(Dispatchers.IO) {
                    val songs: MutableList<Song> = ArrayList()
                    try {
                        if (cursor.moveToFirst()) {
                            do {
                                songs.add(Song(cursor))
                            } while (cursor.moveToNext())
                        }
                    } catch (e: Exception) {
                        Crashlytics.logException(e)
                    } finally {
                        cursor.close()
                    }
                    // postValue is used because this runs on an IO thread, not the main thread.
                    songsLiveData.postValue(songs)
                }
            }
        }
    }

}
