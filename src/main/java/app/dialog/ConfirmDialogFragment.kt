/*
 * Dialog fragment that shows a message and a single confirm button. onCreate applies the dialog
 * style, onCreateView inflates the layout and binds it, and onViewCreated fills both texts from
 * the arguments and hands button clicks to ViewClickHandler.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.common.util.BaseDialogFragment
import binding.DialogBinding
import com.dalsaria.screencast.R
import com.dalsaria.screencast.settings.ViewClickHandler

class ConfirmDialogFragment : BaseDialogFragment() {
    /**
     * Assigned in onCreateView, so any access before the view is created throws because the
     * lateinit property is still uninitialized.
     */
    private lateinit var binding: DialogBinding

    companion object {
        private const val STYLE_DEFAULT: Int = 2131951849
    }
    private fun setupStyle(savedInstanceState: Bundle?) {
        setStyle(STYLE_NORMAL, STYLE_DEFAULT)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(2131624028, container, false).also {
            binding = DialogBinding.bind(it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupStyle(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val arguments = arguments
        // A missing "title" argument leaves the message empty, while a missing "confirm_text"
        // falls back to the R.string.confirm text.
        val content = arguments?.getString("title")?: ""
        val confirmText = arguments?.getString("confirm_text")?:getString(R.string.confirm)
        binding.message.text = content
        binding.button.text = confirmText
        // Focus is put on the button as soon as the view is set up, so it is the focused control
        // when the dialog appears.
        binding.button.requestFocus()
        binding.button.setOnClickListener(ViewClickHandler(this, 3))
    }
}
