package app.player.util

/**
 * Formats a duration in milliseconds as "m:ss".
 */
object DurationFormatter {
    @JvmStatic
    fun format(millis: Int): String = format(millis.toLong())

    @JvmStatic
    fun format(millis: Long): String {
        // Truncates to whole seconds, and minutes are not capped: 3,725,000 ms gives "62:05".
        val seconds = millis / 1000
        return String.format("%d:%02d", seconds / 60, seconds % 60)
    }
}
