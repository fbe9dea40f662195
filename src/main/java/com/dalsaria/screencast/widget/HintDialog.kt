/*
 * Shows a hint dialog with a title, optional content and up to two buttons, configured by a
 * serializable Parameter that create stores in the arguments under "parameter". onViewCreated
 * reads it back and shows or hides each view by whether its string is empty, while the optional
 * dismissListener hears button clicks, cancellation and dismissal. show replaces the default show
 * with a remove, reset and re-add sequence.
 */
package com.dalsaria.screencast.widget

import android.os.Bundle
import android.content.DialogInterface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.common.util.DialogCallback
import com.dalsaria.screencast.R
import logging.Logger
import app.util.DisplayUtils
import java.io.Serializable

class HintDialog : DialogFragment() {
    /**
     * Read only when each event fires, so it may be set any time before then; while it is null,
     * every callback is skipped.
     */
    var dismissListener: DialogCallback? = null

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // 先移除自身，通过反射重置 mDismissed、mShownByMe 后重新添加；出错时退回默认的 show
    override fun show(manager: FragmentManager, tag: String?) {
        // Both transactions use commitAllowingStateLoss, so unlike the default show, which uses
        // commit(), this does not throw once the manager has saved its state. If reflection fails,
        // the catch falls back to super.show, and by then the remove may already be committed.
        try {
            val ft = manager.beginTransaction()
            ft.remove(this)
            ft.commitAllowingStateLoss()
            val dialogClass = Class.forName("androidx.fragment.app.DialogFragment")
            val mDismiss = dialogClass.getDeclaredField("mDismissed")
            mDismiss.isAccessible = true
            mDismiss.set(this, false)
            val mShownByMe = dialogClass.getDeclaredField("mShownByMe")
            mShownByMe.isAccessible = true
            mShownByMe.set(this, false)
            val transaction = manager.beginTransaction()
            transaction.add(this, tag)
            transaction.commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
            super.show(manager, tag)
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Reached when the dialog is cancelled, not through the cancel button: that button calls
        // dismiss, so it reaches onNegativeClick and onDismiss instead.
        dismissListener?.onCancel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.StyledDialogFragment)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return View.inflate(context,R.layout.dialog_hint,null)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.onDismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val title = view.findViewById<TextView>(R.id.dg_hint_title)!!
        val tvContent = view.findViewById<TextView>(R.id.dg_hint_content)!!
        val confirm = view.findViewById<TextView>(R.id.dg_hint_choice_confirm)!!
        val cancel = view.findViewById<TextView>(R.id.dg_hint_choice_cancel)!!

        // Without the argument, config is null and every isEmpty check below treats null as empty.
        // The title keeps its layout text, the content and both buttons are hidden, and the dialog
        // stays cancelable.
        val config = arguments?.get("parameter") as Parameter?
        Logger.d("HintDialog", "onViewCreated: config:$config")

        if (!TextUtils.isEmpty(config?.title)) {
            title.text = config?.title
        }
        // For example, create(title = "Tip", okTitle = "OK") hides the content and the cancel
        // button, moves the title down 100dp and shows only the confirm button.
        if (!TextUtils.isEmpty(config?.content)) {
            tvContent.visibility = View.VISIBLE
            tvContent.text = config?.content
        } else {
            // 没有内容时隐藏内容区，并给标题加 100dp 的上边距
            tvContent.visibility = View.GONE
            val layoutParams = title.layoutParams
            val context = context
            if (layoutParams is ViewGroup.MarginLayoutParams && context != null) {
                layoutParams.setMargins(
                    0,
                    DisplayUtils.dpToPx(context, 100.0f),
                    0,
                    0
                )
            }
        }
        if (!TextUtils.isEmpty(config?.okTitle)) {
            confirm.text = config?.okTitle
            confirm.visibility = View.VISIBLE
        } else {
            confirm.visibility = View.GONE
        }
        if (!TextUtils.isEmpty(config?.cancelTitle)) {
            cancel.text = config?.cancelTitle
            cancel.visibility = View.VISIBLE
        } else {
            cancel.visibility = View.GONE
        }
        confirm.requestFocus()

        cancel.setOnClickListener { dismissListener?.onNegativeClick(); dismiss() }
        // Confirm reports onPositiveClick and then onConfirm before dismissing; dismiss then
        // triggers onDismiss, so the listener sees both the click and the dismissal.
        confirm.setOnClickListener { dismissListener?.onPositiveClick(); dismissListener?.onConfirm(); dismiss() }

        isCancelable = config?.cancelable ?: true
    }


    /**
     * Serializable so it can be stored in the arguments Bundle; as a plain class, its log output
     * shows only the object identity, not the fields.
     */
    class Parameter : Serializable {
        var title: String = ""
        var content: String = ""
        var okTitle: String = ""
        var cancelTitle: String = ""
        var cancelable: Boolean = true
    }

    companion object HintDialogFactory {

        fun create(
            title: String = "",
            content: String = "",
            okTitle: String = "",
            cancelTitle: String = "",
            cancelable: Boolean = true
        ): HintDialog {
            val args = Bundle()
            val config = Parameter().also {
                it.title = title
                it.content = content
                it.okTitle = okTitle
                it.cancelTitle = cancelTitle
                it.cancelable = cancelable
            }
            args.putSerializable("parameter", config)
            return HintDialog().also {
                it.arguments = args
            }
        }
    }

}
