package com.velvazo.freemusic;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.velvazo.freemusic";
}
