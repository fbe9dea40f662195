/*
 * A full-screen hint dialog that fills its title, content and two buttons from a Parameter read
 * from the arguments under "parameter", which the caller must put there because this class has no
 * factory. An empty title or button label makes that view INVISIBLE rather than GONE, so the
 * layout keeps its space. The buttons get click listeners built with this fragment, and show uses
 * the same remove, reset and re-add sequence as HintDialog.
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
import com.dalsaria.screencast.R
import com.dalsaria.screencast.message.DispatchingClickListener
import com.dalsaria.screencast.settings.MultiActionClickListener
import logging.Logger
import java.io.Serializable

class HintFullScreenDialog : DialogFragment() {

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // 先移除自身，通过反射重置 mDismissed、mShownByMe 后重新添加；出错时退回默认的 show
    override fun show(manager: FragmentManager, tag: String?) {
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
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogFragment)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return View.inflate(context,R.layout.dialog_full_screen_hint,null)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! asserts that these IDs exist in dialog_full_screen_hint; if one is missing, this
        // throws.
        val title = view.findViewById<TextView>(R.id.dg_hint_title)!!
        val content = view.findViewById<TextView>(R.id.dg_hint_content)!!
        val confirm = view.findViewById<TextView>(R.id.dg_hint_choice_confirm)!!
        val cancel = view.findViewById<TextView>(R.id.dg_hint_choice_cancel)!!

        // Without the argument, every field reads as empty, so the title and both buttons become
        // invisible and the content keeps its layout text.
        val config = arguments?.get("parameter") as Parameter?
        Logger.debugLog("HintFullScreenDialog", "onViewCreated: config:$config")

        if (!TextUtils.isEmpty(config?.title)) {
            title.text = config?.title
            title.visibility = View.VISIBLE
        } else {
            title.visibility = View.INVISIBLE
        }
        // Empty content leaves the layout's text in place and never changes its visibility.
        if (!TextUtils.isEmpty(config?.content)) {
            content.text = config?.content
        }
        if (!TextUtils.isEmpty(config?.okTitle)) {
            confirm.text = config?.okTitle
            confirm.visibility = View.VISIBLE
        } else {
            confirm.visibility = View.INVISIBLE
        }
        if (!TextUtils.isEmpty(config?.cancelTitle)) {
            cancel.text = config?.cancelTitle
            cancel.visibility = View.VISIBLE
        } else {
            cancel.visibility = View.INVISIBLE
        }
        confirm.requestFocus()

        // Both listeners receive this fragment and the code 3; what each click does is decided
        // inside those classes.
        cancel.setOnClickListener(DispatchingClickListener(this, 3))
        confirm.setOnClickListener(MultiActionClickListener(this, 3))
    }


    /**
     * As a data class, it prints every field in the log line above. Unlike HintDialog's Parameter
     * it has no cancelable flag, and isCancelable is never set here, so the DialogFragment default
     * applies.
     */
    data class Parameter(
        var title: String = "",
        var content: String = "",
        var okTitle: String = "",
        var cancelTitle: String = ""
    ) : Serializable

}
