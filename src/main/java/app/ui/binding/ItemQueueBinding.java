/*
 * Declares the views of one queue row along with three bound values: the song, a click listener
 * and a selected flag. The subclass applies these to the remove button, the image and the two
 * texts. The getters return the last values the setters stored. inflate builds an instance from
 * R.layout.item_queue through data binding's default component.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velvazo.app.freemusic.model.ISong;
import com.velvazo.freemusic.R;

public abstract class ItemQueueBinding extends ViewDataBinding {
  public final ImageButton btnRemove;

  public final ImageView imgSong;

  public final TextView tvSongArtist;

  public final TextView tvSongTitle;

  public ISong mSong;

  public View.OnClickListener mClickListener;

  /**
   * A plain boolean, so it reads false until setSelected runs.
   */
  public boolean mSelected;

  public ItemQueueBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton btnRemove, ConstraintLayout container, ImageView imgSong, TextView tvSongArtist,
      TextView tvSongTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnRemove = btnRemove;
    this.imgSong = imgSong;
    this.tvSongArtist = tvSongArtist;
    this.tvSongTitle = tvSongTitle;
  }

  public abstract void setSong(ISong song);

  public abstract void setClickListener(View.OnClickListener clickListener);

  /**
   * Abstract, like the other setters, so the subclass can mark the value dirty and schedule a
   * rebind.
   */
  public abstract void setSelected(boolean selected);

  public ISong getSong() {
    return mSong;
  }

  public View.OnClickListener getClickListener() {
    return mClickListener;
  }

  public boolean isSelected() {
    return mSelected;
  }

  public static ItemQueueBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return (ItemQueueBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_queue, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
