/*
 * Enumerates the two download states, COMPLETED and ERROR.
 */
package app.download

enum class DownloadState {
    COMPLETED,
    ERROR
}
