package app.music.ui

import android.view.MotionEvent
import android.view.View
import android.widget.EditText

class ClearButtonTouchListener constructor(private val editText: EditText) : View.OnTouchListener {
    override fun onTouch(view: View?, event: MotionEvent): Boolean {
        // x and width are both in the field's own coordinates, wherever the field is placed.
        if (event.action == MotionEvent.ACTION_UP && event.x >= editText.width - editText.compoundPaddingRight) {
            editText.setText("")
            return true
        }
        return false
    }
}
