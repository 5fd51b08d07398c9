/*
 * Maps a layout resource id to the binding class that wraps a view inflated from that layout. The
 * single-view getDataBinder compares the id with six layouts in turn and builds the matching Impl
 * around the given component and view. An id that matches none of them gets null.
 */
package androidx.databinding;

import android.view.View;

import app.player.binding.ItemSongBindingImpl;
import app.player.binding.ItemSongOfflineBindingImpl;
import app.ui.binding.FragmentNowPlayingBindingImpl;
import app.ui.binding.FragmentRatingBindingImpl;
import app.ui.binding.ItemDownloadingBindingImpl;
import app.ui.binding.ItemQueueBindingImpl;

import com.velvazo.freemusic.R;

/**
 * What the data-binding compiler makes for an app, written by hand: maps each binding layout to
 * its binding class. DataBindingUtil loads it by this name.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * The view must come from inflating the layout named by layoutId, because each Impl reads its
     * tagged child views out of that layout's tree.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.fragment_now_playing) {
            return new FragmentNowPlayingBindingImpl(component, view);
        } else if (layoutId == R.layout.fragment_rating) {
            return new FragmentRatingBindingImpl(component, view);
        } else if (layoutId == R.layout.item_downloading) {
            return new ItemDownloadingBindingImpl(component, view);
        } else if (layoutId == R.layout.item_queue) {
            return new ItemQueueBindingImpl(component, view);
        } else if (layoutId == R.layout.item_song) {
            return new ItemSongBindingImpl(component, view);
        } else if (layoutId == R.layout.item_song_offline) {
            return new ItemSongOfflineBindingImpl(component, view);
        }
        // Null tells the caller that this mapper knows no binding for the layout.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
