/*
 * Reacts to focus moving across a Leanback app list. It records the focused position on the
 * activity and moves the selected flag in the adapter's data to that row. It then puts the guide
 * view for the focused package into the activity's guide container at index 0. Each guide view
 * gets its hint references, click listeners and focus links bound only the first time it is shown,
 * with one activity field per guide serving as the "already bound" marker. After the swap, a
 * banner is scheduled with a per-package gradient and a URL looked up by a short key.
 */
package com.dalsaria.screencast.applist

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import com.dalsaria.screencast.common.widget.RoundedButton
import com.dalsaria.screencast.net.entity.AppListItem
import logging.Logger

/**
 * Holds only the activity reference, and every field read or written below belongs to that
 * activity, so this listener keeps no state of its own.
 */
class AppListSelectListener(
    val activity: AppListActivity
) : OnChildViewHolderSelectedListener() {
    /**
     * Called by Leanback when a child is selected; viewHolder and subposition are never read, so
     * the outcome depends only on position and the adapter's contents.
     */
    override fun onChildViewHolderSelected(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder?, position: Int, subposition: Int) {
        // Repeat callbacks for the position already recorded are ignored, so the selection
        // refresh, guide binding and banner scheduling run once per focus change. Example:
        // focusIndex 2 and position 2 returns at once, while position 3 proceeds.
        if (activity.focusIndex == position) return
        activity.focusIndex = position
        val rA = recyclerView.getAdapter()
        // A missing adapter yields -1, which makes the range check below fail for every position,
        // including 0.
        val itemCount = rA?.itemCount ?: -1
        val adapter = recyclerView.getAdapter()
        // A negative position or an adapter that is not an AppListAdapter skips all remaining
        // work, but focusIndex has already been updated above.
        if (position >= 0 && position < itemCount && adapter is AppListAdapter) {
            val adapter = adapter as AppListAdapter
            // The cast throws ClassCastException if this position holds something other than an
            // AppListItem. The item's packageName picks the branch below, and a package with no
            // branch changes only the selection, leaving the guide and banner as they were.
            val item = adapter.getItem(position) as AppListItem
            val itemsA = adapter.data
            val itemCountA = itemsA.size
            // Bounds are checked again against the data list itself, not the adapter's reported
            // item count.
            if (position >= 0 && position < itemCountA) {
                // The loop stops at the first item it finds with the flag set, so it assumes at
                // most one item carries it; that row is cleared and refreshed before the new one
                // is set.
                for (i in 0 until itemCountA) {
                    val itemObject = itemsA[i] as AppListItem
                    if (itemObject.isSelected) {
                        itemObject.isSelected = false
                        androidx.appcompat.widget.CommonUtils.refreshItem(adapter, i)
                        break
                    }
                }
                (itemsA[position] as AppListItem).isSelected = true
                androidx.appcompat.widget.CommonUtils.refreshItem(adapter, position)
            }

            // Put the selected app's guide view first and drop the others
            when (item.packageName) {
                "com.dalsaria.screencast.qa" -> {
                    // A null hintView means this guide has never been shown, so the lookup, click
                    // listener and down-focus target are bound once and reused on later visits.
                    val tempView = activity.hintView
                    val itemView: View = activity.onQAGuideView
                    if (tempView == null) {
                        activity.hintView = itemView.findViewById(R.id.iv_quick_action_guide_hint)
                        activity.hintView?.setOnClickListener(GuideClickListener(activity, 1))
                        activity.hintView?.nextFocusDownId = R.id.tv_guide_help
                    }
                    // The guide is inserted in front, and the loop then starts at index 1, so the
                    // view just inserted at 0 is never removed by it.
                    activity.flGuide.addView(itemView, 0)
                    val childCountA = activity.flGuide.childCount
                    if (childCountA > 1) {
                        for (i in 1 until childCountA) {
                            val childView = activity.flGuide.getChildAt(i)
                            activity.flGuide.removeView(childView)
                        }
                    }

                    // The gradient drawable and the URL key differ per branch; the same
                    // add-then-schedule pattern repeats in each case below.
                    activity.scheduleBanner(R.drawable.bg_qa_app_banner_gradient, activity.findBannerUrl("qa"))
                }
                "com.dalsaria.screencast.online" -> {
                    val tempView = activity.extraView
                    val itemView: View = activity.onlineGuideView
                    if (tempView == null) {
                        activity.extraView = itemView.findViewById(R.id.iv_dlna_guide_hint)
                        // Clicks here use GuideClickListener2 with argument 1; the next branch
                        // uses the same class with argument 2.
                        activity.extraView?.setOnClickListener(GuideClickListener2(activity, 1))
                        activity.extraView?.nextFocusDownId = R.id.tv_guide_help
                    }
                    activity.flGuide.addView(itemView, 0)
                    val childCountA = activity.flGuide.childCount
                    if (childCountA > 1) {
                        for (i in 1 until childCountA) {
                            val childView = activity.flGuide.getChildAt(i)
                            activity.flGuide.removeView(childView)
                        }
                    }
                    activity.scheduleBanner(R.drawable.bg_online_app_banner_gradient, activity.findBannerUrl("dlna"))
                }
                "com.dalsaria.screencast.android" -> {
                    val tempView = activity.contentView
                    val itemView: View = activity.androidGuideView
                    if (tempView == null) {
                        activity.contentView = itemView.findViewById(R.id.iv_wired_guide_hint)
                        activity.contentView?.setOnClickListener(GuideClickListener2(activity, 2))
                        activity.contentView?.nextFocusDownId = R.id.tv_guide_help
                    }
                    activity.flGuide.addView(itemView, 0)
                    val childCountA = activity.flGuide.childCount
                    if (childCountA > 1) {
                        for (i in 1 until childCountA) {
                            val childView = activity.flGuide.getChildAt(i)
                            activity.flGuide.removeView(childView)
                        }
                    }
                    activity.scheduleBanner(R.drawable.bg_android_app_banner_gradient, activity.findBannerUrl("android"))
                }
                "com.dalsaria.screencast.ios" -> {
                    val tempView = activity.footerView
                    val itemView: View = activity.airplayGuideView
                    if (tempView == null) {
                        activity.footerView = itemView.findViewById(R.id.iv_ios_app_hint)
                        activity.footerView?.setOnClickListener(RenameGuideClickListener(activity, 1))
                        activity.footerView?.nextFocusDownId = R.id.tv_guide_help
                    }
                    activity.flGuide.addView(itemView, 0)
                    val childCountA = activity.flGuide.childCount
                    if (childCountA > 1) {
                        for (i in 1 until childCountA) {
                            val childView = activity.flGuide.getChildAt(i)
                            activity.flGuide.removeView(childView)
                        }
                    }
                    activity.scheduleBanner(R.drawable.bg_ios_app_banner_gradient, activity.findBannerUrl("ios"))
                }
                "com.dalsaria.miracast" -> {
                    val tempView = activity.focusHintView
                    val itemView: View = activity.miracastGuideView
                    if (tempView == null) {
                        activity.focusHintView = itemView.findViewById(R.id.iv_miracast_guide_hint)
                        // The `!!` throws NullPointerException if the layout lacks this button.
                        // Otherwise the button is made non-focusable and disabled, so D-pad focus
                        // cannot land on it and it does not respond to clicks.
                        val connectingBtn = itemView.findViewById<RoundedButton>(R.id.btn_miracast_connecting)!!
                        connectingBtn.isFocusable = false
                        connectingBtn.isEnabled = false
                        connectingBtn.isFocusableInTouchMode = false
                        activity.focusHintView?.setOnClickListener(LoginGuideClickListener(activity, 1))
                        activity.focusHintView?.nextFocusDownId = R.id.tv_guide_help
                    }
                    activity.flGuide.addView(itemView, 0)
                    val childCountA = activity.flGuide.childCount
                    if (childCountA > 1) {
                        for (i in 1 until childCountA) {
                            val childView = activity.flGuide.getChildAt(i)
                            activity.flGuide.removeView(childView)
                        }
                    }
                    // This branch reuses the online gradient but looks up its own URL key.
                    activity.scheduleBanner(R.drawable.bg_online_app_banner_gradient, activity.findBannerUrl("miracast"))
                }
                "com.dalsaria.hwcast" -> {
                    // headerView is the marker here, so everything in this block runs only on the
                    // first visit. Later visits keep the switches as they were left instead of
                    // asking the mirror service again.
                    if (activity.headerView == null) {
                        activity.headerView = activity.hwcastGuideView.findViewById(R.id.iv_hwcast_guide_hint)
                        activity.hwCastSwitch = activity.hwcastGuideView.findViewById(R.id.sw_device_hwcast_guide)
                        activity.deviceNameText = activity.hwcastGuideView.findViewById(R.id.name)
                        activity.deviceNameText?.text = activity.deviceName
                        activity.sideView = activity.hwcastGuideView.findViewById(R.id.mirror)
                        activity.sideView?.setOnClickListener(ActionClickListener(activity, 0))
                        var tmpHwCast: Int
                        // A null mirrorService and any Throwable both fall back to 0. Example: a
                        // state of 1 checks the switch, while 0, 2 or an exception leaves it
                        // unchecked.
                        tmpHwCast = try {
                            activity.mirrorService?.getServiceState(6) ?: 0
                        } catch (e: Throwable) {
                            0
                        }
                        Logger.log("AppListActivity", "updateSwHwCast: ${tmpHwCast == 1}")
                        // The checked state is set before the checked-change listener is attached
                        // below, so this initial value does not trigger
                        // ViewVisibilityToggleListener.
                        activity.hwCastSwitch?.isChecked = tmpHwCast == 1
                        activity.mirrorSwitch = activity.hwcastGuideView.findViewById(R.id.mirror_sw)
                        activity.mirrorSwitch?.setOnClickListener(MessageCenterClickHandler(activity, 1))
                        activity.hwCastSwitch?.setOnClickListener(ActivityClickListener(activity, 0))
                        activity.hwCastSwitch?.setOnCheckedChangeListener(ViewVisibilityToggleListener(activity))
                        activity.mirrorSwitch?.setOnCheckedChangeListener(SecondaryVisibilityListener(activity))
                        val flag = View.GONE
                        // The mirror switch is visible only while the hwcast switch is checked;
                        // otherwise it is GONE.
                        activity.mirrorSwitch?.let {
                            if (activity.hwCastSwitch?.isChecked == true){
                                it.visibility = View.VISIBLE
                            }
                            else{
                                it.visibility = flag
                            }
                        }
                        // This runs after SecondaryVisibilityListener is attached, so if
                        // lastSwitchState differs from the switch's current state, that listener
                        // fires now.
                        activity.mirrorSwitch?.isChecked = activity.lastSwitchState

                        // sideView needs both switches checked. With hwcast on and mirror on it is
                        // shown; if either is off it is GONE.
                        activity.sideView?.let {
                            if (activity.mirrorSwitch?.isChecked == true && activity.hwCastSwitch?.isChecked == true) {
                                it.visibility = View.VISIBLE
                            } else {
                                it.visibility = flag
                            }
                        }
                        activity.mirrorSwitch?.invalidate()
                        activity.headerView?.setOnClickListener(AppListMultiClickListener(activity, 0))
                        activity.headerView?.nextFocusDownId = R.id.tv_guide_help
                    }
                    activity.flGuide.addView(activity.hwcastGuideView, 0)
                    val childCountA = activity.flGuide.childCount
                    if (childCountA > 1) {
                        for (i in 1 until childCountA) {
                            val childView = activity.flGuide.getChildAt(i)
                            activity.flGuide.removeView(childView)
                        }
                    }
                    activity.scheduleBanner(R.drawable.bg_hwcast_app_banner_gradient, activity.findBannerUrl("huaweicast"))
                }
                "com.dalsaria.screencast.usb" -> {
                    val tempView = activity.dividerView
                    val itemView: View = activity.usbCastGuideView
                    if (tempView == null) {
                        activity.dividerView = itemView.findViewById(R.id.iv_miracast_guide)
                        activity.usbCastSwitch = itemView.findViewById(R.id.usb_switch)
                        // A null mirrorService makes this comparison null == 1, which is false, so
                        // the switch is reported off; any state other than 1 is also off.
                        val usbSwitch = activity.mirrorService?.getServiceState(4) == 1
                        activity.updateUsbSwitch(usbSwitch)
                        activity.usbCastSwitch?.setOnClickListener(SettingsClickListener(activity, 0))
                        activity.dividerView?.setOnClickListener(AppListClickHandler(activity, 1))
                        activity.dividerView?.nextFocusDownId = R.id.tv_guide_help
                    }

                    activity.flGuide.addView(itemView, 0)
                    val childCountA = activity.flGuide.childCount
                    if (childCountA > 1) {
                        for (i in 1 until childCountA) {
                            val childView = activity.flGuide.getChildAt(i)
                            activity.flGuide.removeView(childView)
                        }
                    }
                    // The USB guide has its own gradient and URL key, and its view stays at index
                    // 0 of the container until another package gains focus.
                    activity.scheduleBanner(R.drawable.bg_usb_app_banner_gradient, activity.findBannerUrl("usbcast"))
                }
            }
        }
    }

}
