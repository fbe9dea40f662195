/*
 * Shows a titled, scrollable list of Optional items in a dialog and reports the picked item
 * through a listener. The companion factory packs the title and options into the fragment
 * arguments and wraps a plain callback as the listener. onViewCreated reads those arguments back,
 * fills the adapter and brings the currently selected item into view. A missing or empty option
 * list closes the dialog at once instead of showing an empty picker.
 */
package com.dalsaria.screencast.settings

import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.OptionalItemAdapter
import app.util.DisplayUtils
import com.dalsaria.screencast.guide.ScrollRunnable
import com.dalsaria.screencast.net.entity.Optional

class OptionPickerDialog<T : Optional> : DialogFragment() {

    private val tag = OptionPickerDialog::class.java.simpleName

    /**
     * newInstance sets this only when a callback is given; otherwise it stays null. It is a plain
     * field, not part of the arguments.
     */
    var listener: OptionSelectListener<T>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.DalsariaDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return View.inflate(context, R.layout.dialog_mini_picker, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Returns early if the fragment is no longer attached to a context.
        val ctx = this.context ?: return
        view.findViewById<TextView>(R.id.tv_mdp_title)!!
                .text = arguments?.getString(EXTRA_TITLE)
        // When no suffix argument is present, this falls back to the current_selected string. That
        // is the case for every dialog built by newInstance.
        val suffix = arguments?.getString(EXTRA_SUFFIX) ?: getString(R.string.current_selected)
        val recycler = view.findViewById<RecyclerView>(R.id.picker_recycler)!!
        val adapter = OptionalItemAdapter<T>(suffix)
        recycler.adapter = adapter
        recycler.layoutManager = LinearLayoutManager(ctx)
        @Suppress("UNCHECKED_CAST")
        val list = arguments?.getSerializable(EXTRA_OPTIONS) as ArrayList<Optional>?
        if (list.isNullOrEmpty()) {
            Log.e(tag, "list is empty")
            dismiss()
            return
        }
        adapter.setList(list)
        recycler.addItemDecoration(SpacingDecoration())
        adapter.setOnItemClickListener(SettingDialogItemClickListener(adapter, this))
        for (item in list) {
            if (item.isSelected) {
                // indexOf returns the first equal element, so with duplicate entries the jump
                // targets the earliest copy.
                val index = list.indexOf(item)
                recycler.scrollToPosition(index)
                // The jump above happens immediately, and ScrollRunnable is queued on the view to
                // run 20 ms later. The break stops the loop after the first selected item.
                recycler.postDelayed(ScrollRunnable(recycler, list, item, 1), 20L)
                break
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    interface OptionSelectListener<T> {
        fun onOptionSelected(t: Optional)
    }

    companion object Factory {

        private const val EXTRA_TITLE = "extra_title"
        private const val EXTRA_SUFFIX = "extra_suffix"
        private const val EXTRA_OPTIONS = "extra_options"

        /**
         * The list is stored as a Serializable extra and read back as ArrayList<Optional>, so the
         * type T is not preserved through the arguments.
         */
        fun <T : Optional> newInstance(
                title: String?,
                options: ArrayList<T>,
                callback: ((T) -> Unit)?
        ): OptionPickerDialog<T> {
            val args = Bundle()
            args.putString(EXTRA_TITLE, title)
            args.putSerializable(EXTRA_OPTIONS, options)
            return OptionPickerDialog<T>().apply {
                arguments = args
                if (callback != null) {
                    this.listener = OptionalResultCallback<T>(callback)
                }
            }
        }
    }

    inner class SpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            val ctx = this@OptionPickerDialog.requireContext()
            // Every row, including the first, gets a 30 dp top gap, converted to pixels for the
            // current screen density.
            outRect.top = DisplayUtils.dpToPx(ctx, 30f)
        }
    }

    private val viewCache = mutableMapOf<Int, View>()
}
