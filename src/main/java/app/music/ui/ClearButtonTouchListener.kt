package app.music.ui

import android.view.MotionEvent
import android.view.View
import android.widget.EditText

class ClearButtonTouchListener constructor(private val editText: EditText) : View.OnTouchListener {
    override fun onTouch(view: View?, event: MotionEvent): Boolean {
        // rawX is screen-based while right is parent-relative, so this hit test assumes the field
        // starts at the screen's left edge.
        if (event.action == MotionEvent.ACTION_UP && event.rawX >= editText.right - editText.compoundPaddingRight) {
            editText.setText("")
            return true
        }
        return false
    }
}
