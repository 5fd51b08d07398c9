/*
 * Applies a song and a click listener to the now-playing views through data binding's dirty-flag
 * scheme. Each setter stores its value, sets one bit in mDirtyFlags under the object lock and
 * requests a rebind. executeBindings later takes and clears those bits and updates only the views
 * tied to them. Bit 0x1 stands for the song, 0x2 for the listener and 0x4 for everything;
 * invalidateAll sets 0x4 during construction.
 */
package app.ui.binding;

import androidx.databinding.adapters.TextViewBindingAdapter;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.player.util.DurationFormatter;

import com.velvazo.app.freemusic.model.ISong;
import com.velvazo.freemusic.R;

public class FragmentNowPlayingBindingImpl extends FragmentNowPlayingBinding {

    /**
     * Views without a binding tag are placed by id into slots 16 to 26 of the bindings array.
     * Slots 0 to 15 are filled from tagged views.
     */
    public static final SparseIntArray VIEW_ID_INDEX = new SparseIntArray();
    static {
        VIEW_ID_INDEX.put(R.id.player_full_container, 16);
        VIEW_ID_INDEX.put(R.id.controller_container_full, 17);
        VIEW_ID_INDEX.put(R.id.loading_full, 18);
        VIEW_ID_INDEX.put(R.id.skb_duration, 19);
        VIEW_ID_INDEX.put(R.id.tv_current_duration, 20);
        VIEW_ID_INDEX.put(R.id.img_thumb_full, 21);
        VIEW_ID_INDEX.put(R.id.ad_container, 22);
        VIEW_ID_INDEX.put(R.id.player_small_container, 23);
        VIEW_ID_INDEX.put(R.id.player_small_card, 24);
        VIEW_ID_INDEX.put(R.id.controller_container, 25);
        VIEW_ID_INDEX.put(R.id.loading_small, 26);
    }

    public long mDirtyFlags = -1L;

    public FragmentNowPlayingBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The array has 27 slots, enough for every view the layout exposes, tagged or not.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 27, null, VIEW_ID_INDEX));
    }
    /**
     * Each cast must match the slot its view was mapped to. A wrong index throws
     * ClassCastException or wires the wrong view.
     */
    private FragmentNowPlayingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (FrameLayout) bindings[22]
            , (ImageButton) bindings[1]
            , (CardView) bindings[3]
            , (ImageButton) bindings[7]
            , (ImageButton) bindings[6]
            , (ImageButton) bindings[15]
            , (ImageButton) bindings[5]
            , (ImageButton) bindings[2]
            , (ImageButton) bindings[8]
            , (ImageButton) bindings[4]
            , (RelativeLayout) bindings[25]
            , (ConstraintLayout) bindings[17]
            , (ImageView) bindings[21]
            , (ImageView) bindings[12]
            , (ProgressBar) bindings[18]
            , (ProgressBar) bindings[26]
            , (ConstraintLayout) bindings[0]
            , (ConstraintLayout) bindings[16]
            , (CardView) bindings[24]
            , (ConstraintLayout) bindings[23]
            , (AppCompatSeekBar) bindings[19]
            , (TextView) bindings[20]
            , (TextView) bindings[10]
            , (TextView) bindings[14]
            , (TextView) bindings[9]
            , (TextView) bindings[13]
            , (TextView) bindings[11]
            );
        // Once mapBindings has located the views, their binding tags have done their job and are
        // cleared.
        this.btnMenuFull.setTag(null);
        this.btnMenuSmall.setTag(null);
        this.btnNext.setTag(null);
        this.btnPlay.setTag(null);
        this.btnPrevious.setTag(null);
        this.btnShuffle.setTag(null);
        this.btnToggleRepeat.setTag(null);
        this.ibFavorite.setTag(null);
        this.ibRating.setTag(null);
        this.imgThumbSmall.setTag(null);
        this.rootLayout.setTag(null);
        this.tvArtistFull.setTag(null);
        this.tvArtistSmall.setTag(null);
        this.tvTitleFull.setTag(null);
        this.tvTitleSmall.setTag(null);
        this.tvDurationFull.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets only the 0x4 bit; the 0x5 and 0x6 masks in executeBindings() both include it, so the first pass
     * applies both the song and the listener.
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Routes by the same property ids the setters pass to notifyPropertyChanged. Any other id
        // returns false, which tells the caller the variable does not belong to this layout.
        if (3 == variableId) {
            setSong((ISong) variable);
        }
        else if (4 == variableId) {
            setClickListener((View.OnClickListener) variable);
        }
        else {
            return false;
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit still set counts as pending, including 0x4 from construction before the
            // first pass.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setSong(ISong Song) {
        this.mSong = Song;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // property id of song
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setClickListener(View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // property id of clickListener
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and reset under the lock. A setter that runs while the views
            // are updating sets a fresh bit and gets its own rebind, instead of having that bit
            // wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String songSongArtist = null;
        java.lang.String songDuration = null;
        View.OnClickListener clickListener = mClickListener;
        ISong song = mSong;
        boolean songDownloadAvailable = false;
        java.lang.String songSongThumbUrl = null;
        int songSongDuration = 0;
        java.lang.String songSongTitle = null;

        // Song values are read only when the song bit or the everything bit is set. A null song
        // leaves the texts null, formats the duration from 0 and sets the small menu card to GONE.
        if ((dirtyFlags & 0x5L) != 0) {

                if (song != null) {
                    // read song.songArtist
                    songSongArtist = song.getSongArtist();
                    // read song.songDuration()
                    songSongDuration = song.getSongDuration();
                    // read song.songThumbUrl
                    songSongThumbUrl = song.getSongThumbUrl();
                    // read song.downloadAvailable()
                    songDownloadAvailable = song.downloadAvailable();
                    // read song.songTitle
                    songSongTitle = song.getSongTitle();
                }

                if ((dirtyFlags & 0x5L) != 0) {
                    if (songDownloadAvailable) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }

                // read DurationFormatter.format(song.songDuration())
                songDuration = DurationFormatter.format(songSongDuration);
        }
        // Runs when the listener bit or the everything bit is set, and gives one listener to all
        // nine buttons. For example, setSong alone leaves the flags at 0x1, which matches 0x5 but
        // not 0x6, so the listeners are not reassigned.
        if ((dirtyFlags & 0x6L) != 0) {

                this.btnMenuFull.setOnClickListener(clickListener);
                this.btnMenuSmall.setOnClickListener(clickListener);
                this.btnNext.setOnClickListener(clickListener);
                this.btnPlay.setOnClickListener(clickListener);
                this.btnPrevious.setOnClickListener(clickListener);
                this.btnShuffle.setOnClickListener(clickListener);
                this.btnToggleRepeat.setOnClickListener(clickListener);
                this.ibFavorite.setOnClickListener(clickListener);
                this.ibRating.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0x5L) != 0) {

                // The small menu card is shown only for songs that report a download as available.
                this.btnMenuSmall.setVisibility((songDownloadAvailable) ? android.view.View.VISIBLE : android.view.View.GONE);
                ImageBindingAdapter.loadImage(this.imgThumbSmall, songSongThumbUrl, true, false, null);
                TextViewBindingAdapter.setText(this.tvArtistFull, songSongArtist);
                TextViewBindingAdapter.setText(this.tvArtistSmall, songSongArtist);
                TextViewBindingAdapter.setText(this.tvTitleFull, songSongTitle);
                TextViewBindingAdapter.setText(this.tvTitleSmall, songSongTitle);
                TextViewBindingAdapter.setText(this.tvDurationFull, songDuration);
        }
    }
}
