package com.velvazo.app.freemusic.model;

import app.viewmodel.MainActivityViewModel;

/**
 * A song as the lists, the player and the download jobs see it; the duration is in milliseconds.
 */
public interface ISong {
    int getSongId();

    String getSongTitle();

    String getSongArtist();

    String getSongThumbUrl();

    int getSongDuration();

    String getSongOfflineUrl();

    /**
     * True when there is something to fetch and no file yet on the device.
     */
    boolean downloadAvailable();

    void createDownloadWork(MainActivityViewModel viewModel);

    /**
     * Song's version takes the song off the Downloaded playlist.
     */
    void createDeleteWorks(MainActivityViewModel viewModel);
}
