/*
 * A Room callback that, when the database is first created, fills it by calling
 * AppDatabase.prepopulate on an IO coroutine in GlobalScope. It skips this step if
 * AppDatabase.instance is still null at that moment.
 */
package app.data.playlist

import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.velvazo.app.freemusic.database.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DatabaseCallback : RoomDatabase.Callback() {
    override fun onCreate(db: SupportSQLiteDatabase) {
        val instance = AppDatabase.instance
        if (instance != null) {
            GlobalScope.launch(Dispatchers.IO) {
                AppDatabase.prepopulate(instance)
            }

        }
    }
}
