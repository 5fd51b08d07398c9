/*
 * Abstract base for the binding of a search-result row. It holds the row's four views, set once by
 * the constructor, and the song and click-listener variables that ItemSongBindingImpl turns into
 * view updates. inflate builds the row through the data-binding runtime, which gets the Impl from
 * DataBinderMapperImpl.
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
 * Binding for one search result row: download button, thumbnail, title and artist.
 */
public abstract class ItemSongBinding extends ViewDataBinding {
  public final ImageButton btnDownload;

  public final ImageView imgThumb;

  public final TextView tvArtist;

  public final TextView tvTitle;

  /**
   * Written by setSong and read back by getSong; only executeBindings pushes it into the views.
   */
  public ISong mSong;

  public View.OnClickListener mClickListener;

  /**
   * _localFieldCount is the number of observable fields the binding watches; ItemSongBindingImpl
   * passes 0.
   */
  public ItemSongBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton btnDownload, ImageView imgThumb, TextView tvArtist, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnDownload = btnDownload;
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
   * Pass attachToRoot false for a RecyclerView row, because the list attaches the row itself.
   */
  public static ItemSongBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // Inflates item_song and returns its binding.
    return (ItemSongBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_song, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
