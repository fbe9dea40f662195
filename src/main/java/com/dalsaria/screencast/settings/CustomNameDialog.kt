/*
 * Shows a full-screen dialog for entering a name, pre-filled from the "params_name" argument.
 * SettingsActionClickListener action 0 handles the confirm button: it reads nameInput, validates
 * it and passes the result to listener. The views are only looked up in onViewCreated, so the
 * fields stay null until the view exists.
 */
package com.dalsaria.screencast.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.dalsaria.screencast.applist.ActivityClickListener

class CustomNameDialog : DialogFragment() {

    /**
     * Null until onViewCreated runs; SettingsActionClickListener reads its text on confirm, and a
     * null value there counts as an empty name.
     */
    var nameInput: EditText? = null
    var titleView: TextView? = null
    /**
     * The caller must set this before show(); it only receives names that pass the 1–10 character
     * check in SettingsActionClickListener.
     */
    var listener: OnNameConfirmListener? = null

    interface OnNameConfirmListener {
        fun onNameConfirmed(name: String)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomCenterDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return View.inflate(context, R.layout.dialog_custom_name, null)
    }

    override fun onResume() {
        val dlw_window = dialog?.window
        val dlw_lp = dlw_window?.attributes
        // Both dimensions are set to MATCH_PARENT, and the attributes object is assigned back to
        // the window so that the change takes effect.
        dlw_lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        dlw_lp?.height = WindowManager.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes = dlw_lp
        super.onResume()
        // Runs the posted task 300 ms after resume; nothing is posted if the view has not been
        // created yet.
        nameInput?.postDelayed(androidx.room.o_2(this, 2), 300L)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        nameInput = view.findViewById<EditText>(R.id.edit_name)
        titleView = view.findViewById<TextView>(R.id.name_title)
        val btn_cancel = view.findViewById<Button>(R.id.btn_cancel)!!
        val confirm_btn = view.findViewById<Button>(R.id.btn_confirm)!!

        // When there are no arguments, mName is null and the field starts empty.
        val mName = arguments?.getString("params_name")
        nameInput?.setText(mName)

        btn_cancel.setOnClickListener(ActivityClickListener(this, 2))
        confirm_btn.setOnClickListener(SettingsActionClickListener(this, 0))

        nameInput?.onFocusChangeListener = KeyboardFocusListener()
    }

}
