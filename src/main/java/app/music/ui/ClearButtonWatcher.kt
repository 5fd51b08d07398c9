/*
 * A TextWatcher that shows a clear icon as the right compound drawable of an EditText while it
 * holds text, and removes the icon when the text is empty. That right-hand padding area is the
 * region ClearButtonTouchListener treats as its tap target.
 */
package app.music.ui

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.velvazo.freemusic.R

class ClearButtonWatcher(private val editText: EditText) : TextWatcher {

    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {

    }

    /**
     * Only this callback acts, creating a new drawable on every edit while text is present.
     */
    override fun afterTextChanged(editable: Editable?) {
        val drawableRight: VectorDrawableCompat? =
            if (editable != null && editable.isNotEmpty()) {
                VectorDrawableCompat.create(editText.context.resources, R.drawable.ic_btn_clear, null)
            } else {
                null
            }

        // Passing null for the other three sides also removes any left, top or bottom drawable on
        // the field.
        editText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null)
    }

}
