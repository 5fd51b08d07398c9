package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad SDK (an ad service, not rebuilt): nothing to set up.
 */
public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
