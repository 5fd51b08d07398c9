/*
 * Handles the result of a Firebase Remote Config task and decides whether the app needs an update,
 * then passes that decision to UpdateChecker.handleUpdateCheck. On success it reads package names
 * and version codes from the config, and a non-blank devPackage overrides both package names. It
 * stores the release package in the shared remoteValue holder and compares it and the release
 * version code with the installed app. On failure it compares only the package name already held
 * in remoteValue with currentPackage.
 */
package app.music.ui

import android.content.pm.PackageManager
import android.text.TextUtils
import android.util.Log
import app.update.UpdateChecker
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.velvazo.app.freemusic.MainActivity
import kotlin.jvm.internal.Ref

class RemoteConfigListener constructor(
    private val activity: MainActivity,
    private val devPackage: String,
    private val remoteConfig: FirebaseRemoteConfig,
    private val remoteValue: Ref.ObjectRef<String>,
    private val currentPackage: String
) : OnCompleteListener<Boolean> {

    override fun onComplete(task: Task<Boolean>) {
        if (task.isSuccessful) {
            Log.d("RemoteConfig", "Task: ${task.isSuccessful}")
            if (task.isSuccessful) {
                val remoteAppPackageDev = if (devPackage.isBlank()) {
                    remoteConfig.getString("app_package_dev")
                } else {
                    devPackage
                }
                // A non-blank devPackage also replaces the release package, so both package values
                // then equal devPackage.
                remoteValue.element = if (devPackage.isBlank()) {
                    remoteConfig.getString("app_package_release")
                } else {
                    devPackage
                }
                val remoteVersionCodeDev = remoteConfig.getLong("version_code_dev")
                val remoteVersionCodeRelease = remoteConfig.getLong("version_code_release")

                Log.d(
                    "RemoteConfig",
                    String.format(
                        "remoteAppPackageDev: %s - remoteAppPackageRelease: %s - remoteVersionCodeDev: %s - remoteVersionCodeRelease: %s",
                        remoteAppPackageDev,
                        remoteValue.element,
                        remoteVersionCodeDev,
                        remoteVersionCodeRelease
                    )
                )

                val appPackageDevice = currentPackage
                // If the app's own package info is not found, the method returns without calling
                // handleUpdateCheck.
                val versionCodeDevice = try {
                    activity.packageManager.getPackageInfo(activity.packageName, 0).versionCode
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                    return
                }

                Log.d(
                    "RemoteConfig",
                    String.format(
                        "appPackageDevice: %s - versionCodeDevice: %s",
                        appPackageDevice,
                        versionCodeDevice
                    )
                )

                // For example, a matching package with remote release code 12 and installed code
                // 15 gives false; remote code 16, or a different package, gives true.
                val needUpdateApp = !(TextUtils.equals(remoteValue.element, appPackageDevice)
                        && remoteVersionCodeRelease <= versionCodeDevice)
                UpdateChecker.handleUpdateCheck(activity, needUpdateApp, remoteValue.element)
                Log.d("RemoteConfig", "needUpdateApp: $needUpdateApp")
            }
        } else {
            // On a failed fetch no version is compared, and only the package name already in
            // remoteValue decides.
            val needUpdateApp = !TextUtils.equals(remoteValue.element, currentPackage)
            UpdateChecker.handleUpdateCheck(activity, needUpdateApp, remoteValue.element)
        }
    }

}
