/*
 * Shows a DownloadingInfo in one row as a title, a status text with speed and a progress bar, and
 * sets a click listener on the action button. Each setter stores its value, sets its dirty bit
 * (0x1 for the info, 0x2 for the listener) and requests a rebind; invalidateAll sets 0x4 for
 * everything. executeBindings takes and clears the bits under the lock. It reads the info only
 * when 0x1 or 0x4 is set, and wires the listener only when 0x2 or 0x4 is set.
 */
package app.ui.binding;

import androidx.databinding.adapters.TextViewBindingAdapter;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.velvazo.app.freemusic.model.DownloadingInfo;

public class ItemDownloadingBindingImpl extends ItemDownloadingBinding {

    /**
     * Null because every view in the row has a binding tag, so mapBindings fills all five slots
     * from tags.
     */
    public static final SparseIntArray VIEW_ID_INDEX = null;
    public final ConstraintLayout mboundView0;

    public long mDirtyFlags = -1L;

    public ItemDownloadingBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, VIEW_ID_INDEX));
    }
    private ItemDownloadingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageButton) bindings[4]
            , (ProgressBar) bindings[3]
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            );
        this.imgBtnAction.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.progressBar.setTag(null);
        this.tvStatus.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Ids 5 and 4 match the ones the setters pass to notifyPropertyChanged; any other id
        // returns false.
        if (5 == variableId) {
            setDownloadingInfo((DownloadingInfo) variable);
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setDownloadingInfo(DownloadingInfo DownloadingInfo) {
        this.mDownloadingInfo = DownloadingInfo;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // property id of downloadingInfo
        notifyPropertyChanged(5);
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String downloadingInfoProgressStatusWithSpeed = null;
        DownloadingInfo downloadingInfo = mDownloadingInfo;
        View.OnClickListener clickListener = mClickListener;
        boolean downloadingInfoIsProcessing = false;
        int downloadingInfoProgress = 0;
        java.lang.String downloadingInfoTitle = null;
        int downloadingInfoTotalLength = 0;
        boolean downloadingInfoTotalLengthGt0 = false;
        int downloadingInfoProcessingVisibility = 0;

        if ((dirtyFlags & 0x5L) != 0) {

                // A null info gives progress 0, max 0 and an indeterminate bar, which is GONE.
                if (downloadingInfo != null) {
                    // read downloadingInfo.progressStatusWithSpeed
                    downloadingInfoProgressStatusWithSpeed = downloadingInfo.getProgressStatusWithSpeed();
                    // read downloadingInfo.isProcessing()
                    downloadingInfoIsProcessing = downloadingInfo.isProcessing();
                    // read downloadingInfo.progress
                    downloadingInfoProgress = downloadingInfo.getProgress();
                    // read downloadingInfo.title
                    downloadingInfoTitle = downloadingInfo.getTitle();
                    // read downloadingInfo.totalLength
                    downloadingInfoTotalLength = downloadingInfo.getTotalLength();
                }

                if ((dirtyFlags & 0x5L) != 0) {
                    if (downloadingInfoIsProcessing) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }
                if ((dirtyFlags & 0x5L) != 0) {
                    if (downloadingInfoTotalLength > 0) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }

                // read downloadingInfo.isProcessing() ? View.VISIBLE : View.GONE
                downloadingInfoProcessingVisibility = downloadingInfoIsProcessing ? View.VISIBLE : View.GONE;
                // read downloadingInfo.totalLength > 0
                downloadingInfoTotalLengthGt0 = downloadingInfoTotalLength > 0;
        }
        if ((dirtyFlags & 0x6L) != 0) {

                // Only the action button takes the listener, and a null listener clears it.
                this.imgBtnAction.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0x5L) != 0) {

                // indeterminate while the total length is unknown
                this.progressBar.setIndeterminate(!downloadingInfoTotalLengthGt0);
                // Max is set before progress because ProgressBar clamps progress to the current
                // max. For example, with an old max of 100, a new total of 5000 and a progress of
                // 3000, setting progress first would clamp it to 100, and it would stay there
                // after the max changed.
                this.progressBar.setMax(downloadingInfoTotalLength);
                this.progressBar.setProgress(downloadingInfoProgress);
                this.progressBar.setVisibility(downloadingInfoProcessingVisibility);
                TextViewBindingAdapter.setText(this.tvStatus, downloadingInfoProgressStatusWithSpeed);
                TextViewBindingAdapter.setText(this.tvTitle, downloadingInfoTitle);
        }
    }
}
