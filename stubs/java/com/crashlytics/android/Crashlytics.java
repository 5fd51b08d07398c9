package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for Crashlytics, which no registry serves: logs the exception instead of reporting it.
 */
public final class Crashlytics {
    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "logged exception", throwable);
    }
}
