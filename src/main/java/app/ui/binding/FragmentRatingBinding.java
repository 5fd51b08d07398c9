/*
 * Holds the cancel and submit buttons of the rating layout and a click listener that a subclass
 * applies to both. inflate builds an instance from R.layout.fragment_rating through data binding's
 * default component. The rating bar and title view are passed to the constructor but not kept as
 * fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velvazo.freemusic.R;

public abstract class FragmentRatingBinding extends ViewDataBinding {
  public final Button btnCancel;

  public final Button btnSubmit;

  public View.OnClickListener mClickListener;

  public FragmentRatingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnCancel, Button btnSubmit, AppCompatRatingBar ratingBar, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCancel = btnCancel;
    this.btnSubmit = btnSubmit;
  }

  public abstract void setClickListener(View.OnClickListener clickListener);

  public View.OnClickListener getClickListener() {
    return mClickListener;
  }

  public static FragmentRatingBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return (FragmentRatingBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_rating, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
