/*
 * Abstract base for the binding of an offline song row. It holds the row's delete button,
 * thumbnail and two text views, set once by the constructor, and the song and click-listener
 * variables that ItemSongOfflineBindingImpl turns into view updates. inflate makes the row through
 * the data-binding runtime.
 */
package app.player.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velvazo.app.freemusic.model.ISong;
import com.velvazo.freemusic.R;

/**
 * Binding for one offline song row: delete button, thumbnail, title and artist.
 */
public abstract class ItemSongOfflineBinding extends ViewDataBinding {
  public final ImageButton btnDelete;

  public final ImageView imgThumb;

  public final TextView tvArtist;

  public final TextView tvTitle;

  /**
   * setSong writes this field and getSong returns it. The views change only when executeBindings
   * runs.
   */
  public ISong mSong;

  public View.OnClickListener mClickListener;

  /**
   * _localFieldCount counts observable fields to watch; ItemSongOfflineBindingImpl passes 0.
   */
  public ItemSongOfflineBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton btnDelete, ImageView imgThumb, TextView tvArtist, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnDelete = btnDelete;
    this.imgThumb = imgThumb;
    this.tvArtist = tvArtist;
    this.tvTitle = tvTitle;
  }

  public abstract void setSong(ISong song);

  public abstract void setClickListener(View.OnClickListener clickListener);

  public ISong getSong() {
    return mSong;
  }

  public View.OnClickListener getClickListener() {
    return mClickListener;
  }

  /**
   * Use attachToRoot false when a RecyclerView adapter creates the row, since the list attaches it
   * itself.
   */
  public static ItemSongOfflineBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // Inflates item_song_offline and returns its binding.
    return (ItemSongOfflineBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_song_offline, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
