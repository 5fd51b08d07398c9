package app.ui.binding;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.velvazo.freemusic.R;

/**
 * The app's image binding adapter: loads an image address into the view with Glide.
 */
public class ImageBindingAdapter {

    /**
     * rounded gives small rounded corners (8dp), circle a circle crop; the placeholder, or
     * ic_default_thumb without one, shows while loading and when the image fails.
     */
    public static void loadImage(ImageView view, String url, boolean rounded, boolean circle, Drawable placeholder) {
        RequestOptions options = placeholder == null
                ? RequestOptions.placeholderOf(R.drawable.ic_default_thumb).error(R.drawable.ic_default_thumb)
                : RequestOptions.placeholderOf(placeholder).error(placeholder);
        // circle wins when both flags are set.
        if (circle) {
            options = options.circleCrop();
        } else if (rounded) {
            // Converts 8dp to whole pixels, rounded: at density 2.75, 8 * 2.75 + 0.5 = 22.5 gives
            // 22 px. Uses the system metrics, not the view's.
            options = options.transform(new RoundedCorners((int) (Resources.getSystem().getDisplayMetrics().density * 8f + 0.5f)));
        }
        // The load is tied to the view's lifecycle. With no fallback set, a null url ends on the
        // error drawable.
        Glide.with(view).load(url).apply(options).into(view);
    }
}
