/*
 * Binds one queue row to an ISong, a click listener and a selected flag. Each setter stores its
 * value, sets its dirty bit (song 0x1, listener 0x2, selected 0x4) under the object lock, and asks
 * for a rebind. executeBindings later takes and clears the bits and updates only the views whose
 * bit is set, or all of them when the full-rebind bit 0x8 is set. The same listener goes on the
 * remove button and on the whole row, so a click on either reaches it with the view that was
 * clicked.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.velvazo.app.freemusic.model.ISong;

/**
 * Slots: the root is 0, the thumbnail 1, the title 2, the artist 3 and the button 4 (btn_delete), all tagged.
 */
public class ItemQueueBindingImpl extends ItemQueueBinding {

    public final ConstraintLayout mboundView0;

    /**
     * Starts with every bit set, so hasPendingBindings reports work until the constructor's
     * invalidateAll narrows the flags to 0x8.
     */
    public long mDirtyFlags = -1L;

    public ItemQueueBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Finds the five tagged views under the root and puts them into the array that the private
        // constructor reads by slot.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, null));
    }
    private ItemQueueBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageButton) bindings[4]
            , (ConstraintLayout) bindings[0]
            , (ImageView) bindings[1]
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            );
        // The tags served only to find the views, so they are cleared once the views are held in
        // fields.
        this.btnRemove.setTag(null);
        this.imgSong.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvSongArtist.setTag(null);
        this.tvSongTitle.setTag(null);
        setRootTag(root);
        // Schedules a first full bind, so every view is filled even if no setter ever runs.
        invalidateAll();
    }

    /**
     * Sets only the 0x8L bit, which every mask in executeBindings() includes.
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Each known id casts its value to the setter's type. An unknown id returns false, so the
        // caller can tell that this layout has no such variable.
        if (3 == variableId) {
            setSong((ISong) variable);
        }
        else if (4 == variableId) {
            setClickListener((View.OnClickListener) variable);
        }
        else if (6 == variableId) {
            setSelected((Boolean) variable);
        }
        else {
            return false;
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No bound value here is observable, so a field change never causes a rebind.
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setSong(ISong Song) {
        this.mSong = Song;
        // The flags are changed under the same lock that executeBindings uses to read and clear
        // them.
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
    public void setSelected(boolean Selected) {
        this.mSelected = Selected;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        // property id of selected
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and zeroing the flags in one locked step means that a setter racing this
            // pass keeps its bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ISong song = mSong;
        View.OnClickListener clickListener = mClickListener;

        // Example: after setClickListener alone the flags are 0x2, so only this block runs and the
        // image is not loaded again.
        if ((dirtyFlags & (0x2L | 0x8L)) != 0) {

                this.btnRemove.setOnClickListener(clickListener);
                this.mboundView0.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & (0x1L | 0x8L)) != 0) {

                // The image gets rounded corners and no circle crop, with the default placeholder
                // because none is passed. A null song gives a null address and null texts.
                ImageBindingAdapter.loadImage(this.imgSong, song == null ? null : song.getSongThumbUrl(), true, false, null);
                TextViewBindingAdapter.setText(this.tvSongArtist, song == null ? null : song.getSongArtist());
                TextViewBindingAdapter.setText(this.tvSongTitle, song == null ? null : song.getSongTitle());
        }
        if ((dirtyFlags & (0x4L | 0x8L)) != 0) {

                // The playing row shows its selected background.
                this.mboundView0.setSelected(mSelected);
        }
    }
}
