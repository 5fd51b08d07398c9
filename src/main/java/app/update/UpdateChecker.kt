package app.update

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import app.player.adapter.CancelClickListener
import com.velvazo.freemusic.R

object UpdateChecker {

    /** When an update is needed, asks the user to get the app's current package from the store. */
    fun handleUpdateCheck(activity: Activity, needUpdate: Boolean, appPackage: String) {
        // Skips the dialog on a finishing activity, whose window may be gone before the dialog
        // attaches.
        if (!needUpdate || activity.isFinishing) return
        AlertDialog.Builder(activity)
            .setTitle(R.string.update_title)
            .setMessage(R.string.update_message)
            .setPositiveButton(R.string.action_update) { _, _ -> openStorePage(activity, appPackage) }
            .setNegativeButton(R.string.action_cancel, CancelClickListener)
            .show()
    }

    /** The package's page in the store app, or on the web when there is no store app. */
    fun openStorePage(context: Context, appPackage: String) {
        try {
            // The market scheme opens the store app. Without an app for it, startActivity throws
            // ActivityNotFoundException and the web page is used instead.
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackage")))
        } catch (e: ActivityNotFoundException) {
            // This call is not caught, so with no app for https either, the exception reaches the
            // caller.
            context.startActivity(Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=$appPackage")))
        }
    }
}
