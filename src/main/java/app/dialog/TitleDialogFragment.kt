/*
 * Dialog fragment that shows an optional title. onCreate applies the style, onCreateView inflates
 * the layout, and onViewCreated passes the R.id.title view to a private overload that sets its
 * text and visibility from the "title" argument.
 */
package app.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.dalsaria.screencast.R

class TitleDialogFragment : DialogFragment() {
    private fun setupStyle(savedInstanceState: Bundle?) {
        setStyle(STYLE_NORMAL, 2131951848)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupStyle(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with a null root, so the layout's root is not attached to or sized against the
        // container passed in.
        return View.inflate(context, 2131624024, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewCreated(view.findViewById<TextView>(R.id.title))
    }

    /**
     * Overload taking the looked-up title view; it throws if the layout has no R.id.title, because
     * the non-null assertion runs on both the empty and non-empty paths.
     */
    private fun onViewCreated(title: TextView?) {
        val titleValue = arguments?.getString("title")

        // 没有标题时隐藏标题但保留占位
        val visibility = if (TextUtils.isEmpty(titleValue)) {
            View.INVISIBLE
        } else {
            title!!.setText(titleValue)
            View.VISIBLE
        }
        title!!
            .setVisibility(visibility)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }
}
