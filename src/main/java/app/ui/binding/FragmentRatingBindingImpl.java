/*
 * Applies one click listener to the rating layout's two buttons. setClickListener stores the
 * listener, sets bit 0x1 and asks for a rebind. invalidateAll sets 0x2, which stands for
 * everything, and runs from the constructor, so the first pass wires both buttons.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.velvazo.freemusic.R;

public class FragmentRatingBindingImpl extends FragmentRatingBinding {

    /**
     * The title and the rating bar carry no binding tag, so they are placed by id into slots 3 and
     * 4. The root and the two buttons fill slots 0 to 2 from their tags.
     */
    public static final SparseIntArray VIEW_ID_INDEX = new SparseIntArray();
    static {
        VIEW_ID_INDEX.put(R.id.tv_title, 3);
        VIEW_ID_INDEX.put(R.id.rating_bar, 4);
    }
    public final ConstraintLayout mboundView0;

    public long mDirtyFlags = -1L;

    public FragmentRatingBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, VIEW_ID_INDEX));
    }
    private FragmentRatingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (Button) bindings[2]
            , (Button) bindings[1]
            , (AppCompatRatingBar) bindings[4]
            , (TextView) bindings[3]
            );
        this.btnCancel.setTag(null);
        this.btnSubmit.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only the click listener is a variable here; any other id returns false.
        if (4 == variableId) {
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setClickListener(View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // property id of clickListener
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        View.OnClickListener clickListener = mClickListener;
        // The 0x3 mask covers both the listener bit and the everything bit. Both buttons receive
        // the same listener, and a null listener clears it.
        if ((dirtyFlags & 0x3L) != 0) {

                this.btnCancel.setOnClickListener(clickListener);
                this.btnSubmit.setOnClickListener(clickListener);
        }
    }
}
