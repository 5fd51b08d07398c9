/*
 * Declares the view references and bound variables for the now-playing layout, and leaves applying
 * values to a subclass. inflate builds an instance from R.layout.fragment_now_playing through data
 * binding's default component and casts the result. The subclass pushes a song and a click
 * listener into the views through setSong and setClickListener. getSong and getClickListener
 * return the last values stored.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velvazo.app.freemusic.model.ISong;
import com.velvazo.freemusic.R;

public abstract class FragmentNowPlayingBinding extends ViewDataBinding {
  public final ImageButton btnMenuFull;

  public final CardView btnMenuSmall;

  public final ImageButton btnNext;

  public final ImageButton btnPlay;

  public final ImageButton btnPrevious;

  public final ImageButton btnShuffle;

  public final ImageButton btnToggleRepeat;

  public final ImageButton ibFavorite;

  public final ImageButton ibRating;

  public final ImageView imgThumbSmall;

  public final ConstraintLayout rootLayout;

  public final TextView tvArtistFull;

  public final TextView tvArtistSmall;

  public final TextView tvTitleFull;

  public final TextView tvTitleSmall;

  public final TextView tvDurationFull;

  /**
   * Written by the subclass setters and read when bindings run.
   */
  public ISong mSong;

  public View.OnClickListener mClickListener;

  /**
   * Receives the views the subclass resolved from the layout, in a fixed order the subclass must
   * follow, and keeps the ones declared as fields above.
   */
  public FragmentNowPlayingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout adContainer, ImageButton btnMenuFull, CardView btnMenuSmall, ImageButton btnNext,
      ImageButton btnPlay, ImageButton btnPrevious, ImageButton btnShuffle,
      ImageButton btnToggleRepeat, ImageButton ibFavorite, ImageButton ibRating,
      RelativeLayout controllerContainer, ConstraintLayout controllerContainerFull,
      ImageView imgThumbFull, ImageView imgThumbSmall, ProgressBar loadingFull,
      ProgressBar loadingSmall, ConstraintLayout rootLayout, ConstraintLayout playerFullContainer,
      CardView playerSmallCard, ConstraintLayout playerSmallContainer, AppCompatSeekBar skbDuration,
      TextView tvCurrentDuration, TextView tvArtistFull, TextView tvArtistSmall,
      TextView tvTitleFull, TextView tvTitleSmall, TextView tvDurationFull) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnMenuFull = btnMenuFull;
    this.btnMenuSmall = btnMenuSmall;
    this.btnNext = btnNext;
    this.btnPlay = btnPlay;
    this.btnPrevious = btnPrevious;
    this.btnShuffle = btnShuffle;
    this.btnToggleRepeat = btnToggleRepeat;
    this.ibFavorite = ibFavorite;
    this.ibRating = ibRating;
    this.imgThumbSmall = imgThumbSmall;
    this.rootLayout = rootLayout;
    this.tvArtistFull = tvArtistFull;
    this.tvArtistSmall = tvArtistSmall;
    this.tvTitleFull = tvTitleFull;
    this.tvTitleSmall = tvTitleSmall;
    this.tvDurationFull = tvDurationFull;
  }

  /**
   * Abstract so the subclass can mark the song dirty and schedule a rebind along with storing it.
   */
  public abstract void setSong(ISong song);

  public abstract void setClickListener(View.OnClickListener clickListener);

  public ISong getSong() {
    return mSong;
  }

  public View.OnClickListener getClickListener() {
    return mClickListener;
  }

  public static FragmentNowPlayingBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return (FragmentNowPlayingBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_now_playing, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
