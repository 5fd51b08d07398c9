package app.data.playlist

import android.content.AsyncQueryHandler
import android.database.ContentObserver
import android.os.Handler
import android.os.Looper

/**
 * Runs the live data's query again when its content changes.
 */
class CursorObserver<T>(private val liveData: CursorLiveData<T>, queryHandler: AsyncQueryHandler?) :
    ContentObserver(Handler(Looper.getMainLooper())) {

    override fun onChange(selfChange: Boolean) {
        liveData.runQuery()
    }
}
