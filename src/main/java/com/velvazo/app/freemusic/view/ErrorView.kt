package com.velvazo.app.freemusic.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.velvazo.freemusic.R

/**
 * The message a list shows in place of its items: nothing found, or an error.
 */
class ErrorView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    /**
     * Starts with the empty message, so a show() before any other call reads as nothing found.
     */
    init {
        setText(R.string.msg_empty)
    }

    fun showEmpty() {
        setText(R.string.msg_empty)
        show()
    }

    fun showError() {
        setText(R.string.msg_error)
        show()
    }

    /**
     * Changes only the visibility; the text stays whatever was last set.
     */
    fun show() {
        visibility = VISIBLE
    }

    /**
     * GONE, not INVISIBLE, so the hidden message takes no space in the layout.
     */
    fun hide() {
        visibility = GONE
    }
}
