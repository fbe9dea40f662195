/*
 * Shows one help-center item as a vertical list. onCreate reads the item that newInstance stored
 * in the arguments. onViewCreated turns each sub-entry into a group node, which gets a leaf with
 * the sub-entry's content and jump configs only when that content is non-empty. It then flattens
 * the groups into the adapter and sets the title text. Focus that lands on the root is handed to
 * the list.
 */
package com.dalsaria.screencast.settings.helper

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.util.DisplayUtils
import utils.ViewUtils
import binding.RecyclerBinding
import com.dalsaria.screencast.net.entity.HelpCenterBean
import com.dalsaria.screencast.settings.helper.HelpCenterGroup.HelpCenterLeaf
import com.chad.library.adapter.base.entity.node.BaseNode

class HelpCenterFragment : Fragment() {
    /**
     * Stays null when no arguments were set, so the list stays empty and the title text is set to
     * null.
     */
    private var helpItem: HelpCenterBean.HelpCenterItem? = null

    /**
     * Set in onCreateView; reading it before then throws, and BindingFocusListener reads it every
     * time the root gains focus.
     */
    lateinit var binding: RecyclerBinding
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = RecyclerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = HelpItemAdapter()
        val it = helpItem
        val groupList = java.util.ArrayList<HelpCenterGroup>()

        if (it != null) {
            it.item?.apply {
                for (item in this) {
                    // Null or empty content gives a group with no child leaf, so only the subtitle
                    // is carried for it.
                    if (TextUtils.isEmpty(item.content)) {
                        groupList.add(HelpCenterGroup(item.subTitle, null))
                    } else {
                        groupList.add(
                            HelpCenterGroup(
                                item.subTitle,
                                   ViewUtils.asMutableList<BaseNode>(HelpCenterLeaf(item.content, item.jumpConfigs))
                            )
                        )
                    }
                }
            }
        }
        // The groups and their leaves become one flat node list before being added to the adapter.
        val flattenList = adapter.flattenChildren(groupList, null)
        adapter.addData(flattenList)

        binding.emptyText.text = it?.title
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = adapter
        binding.recyclerView.scheduleLayoutAnimation()

        (binding.recyclerView.itemAnimator as? SimpleItemAnimator)?.let {
            // Turning off change animations stops rows from cross-fading when an item is updated
            // in place, such as on expand or collapse.
            it.supportsChangeAnimations = false
        }
        // The decoration needs a Context for its dp conversion, so it is skipped if the fragment
        // has no context.
        context?.let{
            binding.recyclerView.addItemDecoration(ItemSpacingDecoration(it))
        }
        // The root must be focusable to receive focus at all, and the listener then moves that
        // focus to the list.
        binding.root.isFocusable = true
        binding.root.onFocusChangeListener = BindingFocusListener(this)
        /*true 直接聚焦到list*/
        if(arguments?.getBoolean("first_focus")?:false){
            binding.recyclerView.requestFocus()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        if (arguments != null) {
            helpItem = arguments.getParcelable(HELP_ITEM)
        }
    }

    /**
     * Every row gets a 40dp bottom gap and no other offset.
     */
    class ItemSpacingDecoration(private val context: Context) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            val bottomSpacing = DisplayUtils.dpToPx(context, 40f)
            outRect.left = 0
            outRect.top = 0
            outRect.right = 0
            outRect.bottom = bottomSpacing
        }
    }

    companion object {
        private const val HELP_ITEM = "questions"
        fun newInstance(item: HelpCenterBean.HelpCenterItem,firstFocus:Boolean): HelpCenterFragment {
            val fragment = HelpCenterFragment()
            val args = Bundle()
            args.putParcelable(HELP_ITEM, item)
            args.putBoolean("first_focus",firstFocus)
            fragment.arguments = args
            return fragment
        }
    }
}
