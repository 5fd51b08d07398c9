package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK (an ad service, not rebuilt): a request carries nothing.
 */
public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
