/*
 * Rating dialog whose layout binding sends its button clicks to this fragment.
 */
package app.home.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.ui.binding.FragmentRatingBinding
import app.update.UpdateChecker
import com.velvazo.freemusic.BuildConfig
import com.velvazo.freemusic.R

/**
 * Asks for a rating: submit opens the app's store page, cancel closes.
 */
class RatingFragment : DialogFragment(), View.OnClickListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentRatingBinding.inflate(inflater, container, false)
        // Handing the fragment to the binding routes the layout's clicks to onClick.
        binding.clickListener = this
        return binding.root
    }

    /**
     * Only the submit button opens the store page, using this app's own id. Every click, submit
     * included, then dismisses the dialog.
     */
    override fun onClick(view: View) {
        if (view.id == R.id.btn_submit) {
            UpdateChecker.openStorePage(requireContext(), BuildConfig.APPLICATION_ID)
        }
        dismiss()
    }
}
