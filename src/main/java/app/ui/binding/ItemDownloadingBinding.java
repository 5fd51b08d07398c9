/*
 * Declares the views of one downloading row, plus the DownloadingInfo and click listener bound to
 * them. A subclass turns the info into the title, the status text and the progress bar. inflate
 * builds an instance from R.layout.item_downloading through data binding's default component.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velvazo.app.freemusic.model.DownloadingInfo;
import com.velvazo.freemusic.R;

public abstract class ItemDownloadingBinding extends ViewDataBinding {
  public final ImageButton imgBtnAction;

  public final ProgressBar progressBar;

  public final TextView tvStatus;

  public final TextView tvTitle;

  /**
   * Stored by the subclass setter and read when bindings run; getDownloadingInfo returns the last
   * value set.
   */
  public DownloadingInfo mDownloadingInfo;

  public View.OnClickListener mClickListener;

  public ItemDownloadingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton imgBtnAction, ProgressBar progressBar, TextView tvStatus, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgBtnAction = imgBtnAction;
    this.progressBar = progressBar;
    this.tvStatus = tvStatus;
    this.tvTitle = tvTitle;
  }

  public abstract void setDownloadingInfo(DownloadingInfo downloadingInfo);

  public abstract void setClickListener(View.OnClickListener clickListener);

  public DownloadingInfo getDownloadingInfo() {
    return mDownloadingInfo;
  }

  public View.OnClickListener getClickListener() {
    return mClickListener;
  }

  public static ItemDownloadingBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return (ItemDownloadingBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_downloading, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
