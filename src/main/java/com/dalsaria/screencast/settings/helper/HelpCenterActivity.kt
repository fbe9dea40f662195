/*
 * Shows a help-center screen: a grid of topics beside a frame that holds the selected topic's
 * fragment. Launcher.start passes a topic id in the "param_jump_first_id" extra, and onCreate or
 * onNewIntent reads it. HelpCenterListLoader delivers the list through showItems, which then jumps
 * to the requested topic. pendingJumpId holds the id until the list arrives, and showFragment
 * caches one fragment per topic id.
 */
package com.dalsaria.screencast.settings.helper

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import binding.GridBinding
import com.dalsaria.screencast.base.BaseAutoAdaptActivity
import com.dalsaria.screencast.net.entity.HelpCenterBean
import com.dalsaria.screencast.net.entity.HelpCenterBeanKt
import logging.Logger

class HelpCenterActivity : BaseAutoAdaptActivity(), HelpCenterDataView {

    companion object {
        const val DEFAULT_ZERO = 0
    }

    object Launcher {
        @JvmStatic
        fun start(context: Context, firstId: Int) {
            val intent = Intent(context, HelpCenterActivity::class.java)
            intent.putExtra("param_jump_first_id", firstId)
            // An Application context has no task of its own to start an activity in, so
            // FLAG_ACTIVITY_NEW_TASK is required.
            if (context is Application) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }

    }

    private lateinit var binding: GridBinding
    private lateinit var adapter: HelpCenterAdapter
    private val TAG = HelpCenterActivity::class.java.simpleName
    private var presenter: HelpCenterListLoader? = null
    private val fragments = HashMap<Int, Fragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = GridBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The id is kept until showItems runs because the adapter is still empty at this point; -1
        // means no jump.
        pendingJumpId = intent?.getIntExtra("param_jump_first_id", -1) ?: -1
        adapter = HelpCenterAdapter().apply {
            addChildClickViewIds(R.id.single_media_txt)
        }
        adapter.setOnItemChildClickListener(HelpCenterHolder(this))
        binding.gridView.adapter = adapter
        binding.gridView.requestFocus()
        // Selecting row 0 is deferred by 500 ms instead of running during onCreate.
        binding.gridView.postDelayed({
            adapter.selectItem(0)

        }, 500)
        binding.gridView.addOnChildViewHolderSelectedListener(HelpCenterSelectionListener(this))
        presenter = HelpCenterListLoader(this).apply {
            listener = this@HelpCenterActivity
            fetchHelpList()
        }
    }

    override fun onDestroy() {
        // Clearing the listener keeps a fetch that finishes late from calling showItems on a
        // destroyed activity.
        presenter?.listener = null
        super.onDestroy()
    }

    override fun showItems(items: MutableList<HelpCenterBean.HelpCenterItem>) {
        // The iterator's own remove is used because removing inside a for-each would throw
        // ConcurrentModificationException; this drops the USB cast item.
        val iterator = items.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (next.id == HelpCenterBeanKt.getID_USB_CAST()) {
                iterator.remove()
            }
        }
        if (items.isNotEmpty()) {
            adapter.setList(items)
            adapter.selectItem(0)
        }
        // This runs even when items is empty, in which case the jump matches nothing.
        binding.gridView.postDelayed({
            jumpToItem(pendingJumpId)

        }, 100)

    }

    var pendingJumpId: Int = -1

    override fun getWakeLockTag(): String {
        return TAG
    }

    override fun shouldShowHelpTips(): Boolean {
        return false
    }

    fun jumpToItem(jumpId: Int?) {
        // The id is cleared first, so each requested id is jumped to at most once.
        pendingJumpId = -1
        if (jumpId != -1) {
            adapter.data.forEach { rawItem ->
                rawItem.apply {
                    // Any item with a matching id is selected, focused and shown; a null id
                    // matches nothing. For example, jumpId 3 with item ids 1, 3, 5 selects
                    // position 1.
                    if (jumpId?.let { id == it } == true) {
                        val index = adapter.getItemPosition(this@apply)
                        adapter.selectItem(index)
                        adapter.getViewByPosition(index, R.id.single_media_txt)?.requestFocus()
                        showFragment(this@apply, true)
                    }
                }
            }

        }
    }

    fun showFragment(item: HelpCenterBean.HelpCenterItem, firstFocus: Boolean) {
        var fragment = fragments[item.id]
        if (fragment == null) {
            // The contact-us id gets a FeedbackFragment; every other id gets a HelpCenterFragment
            // that carries the item as "questions".
            fragment = if (item.id == HelpCenterBeanKt.getID_CONTACT_US()) FeedbackFragment() else HelpCenterFragment().apply {
                arguments = Bundle().apply { this.putParcelable("questions", item) }
            }
            fragments[item.id] = fragment
        }
        // first_focus is rewritten on each call, so a cached fragment always receives the latest
        // value.
        if (fragment is HelpCenterFragment) {
            val args = fragment.arguments
            if (args == null) {
                fragment.arguments = Bundle().apply {
                    putBoolean("first_focus", firstFocus)
                }
            } else {
                args.putBoolean("first_focus", firstFocus)
            }
        }
        supportFragmentManager.beginTransaction().apply {
            replace(binding.frame.id, fragment, null)
            commitAllowingStateLoss()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // This skips pendingJumpId, so the jump finds its topic only if the list has already
        // loaded.
        val integer: Int? = intent?.getIntExtra("param_jump_first_id", -1)
        Logger.d(TAG, "onNewIntent: id:$integer")
        jumpToItem(integer)
    }

}
