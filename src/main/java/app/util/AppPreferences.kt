/*
 * Wraps one private preferences file. put picks the typed setter from the value's runtime type and
 * saves it with apply, and get picks the typed getter from the requested class. getInstance builds
 * a new wrapper on the application each call, and every wrapper uses the same file.
 */
package app.util

import android.content.Context
import com.velvazo.app.freemusic.App

/**
 * The app's SharedPreferences: ids and counters stored by key.
 */
class AppPreferences private constructor(context: Context) {

    private val preferences = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE)

    fun put(key: String, value: Any?) {
        val editor = preferences.edit()
        when (value) {
            is Long -> editor.putLong(key, value)
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            else -> editor.putString(key, value?.toString())
        }
        // apply writes to disk in the background, but a get made right after still sees the new
        // value in memory.
        editor.apply()
    }

    fun putString(key: String, value: String) = put(key, value)

    /**
     * The stored value, or the type's empty value (0, false or "") when there is none.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String, type: Class<T>): T = when (type) {
        Long::class.java -> preferences.getLong(key, 0L)
        Int::class.java -> preferences.getInt(key, 0)
        Boolean::class.java -> preferences.getBoolean(key, false)
        else -> preferences.getString(key, "")
    } as T

    companion object {
        @JvmStatic
        fun getInstance() = AppPreferences(App.getInstance())
    }
}
