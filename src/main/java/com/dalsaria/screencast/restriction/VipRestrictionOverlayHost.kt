/*
 * Shows and hides two VIP restriction popups over an activity's root view: a time-limit hint and a
 * seconds countdown. Each show and each click is reported to EventTracker, with the cast id added
 * when one is set. Each popup's layout is inflated into the root on first use and its views are
 * cached in a holder field, so later calls only change text and visibility. The countdown takes
 * precedence: showing it hides the hint, and the hint is skipped while the countdown is up.
 * dismiss hides both popups and restores the focus settings kept in savedFocusStates.
 */
package com.dalsaria.screencast.restriction

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.vip.restriction.VipRestrictionManager
import com.dalsaria.screencast.base.BaseAutoAdaptActivity
import analytics.EventTracker

internal class VipRestrictionOverlayHost(
    activity: BaseAutoAdaptActivity,
    val rootView: View
) {
    val context: Context = activity
    var overlayView: View? = null
    var countdownViews: CountdownViewHolder? = null
    var limitedHintViews: LimitedHintViewHolder? = null
    var castId: String? = null
    var focusSuppressed = false
    /**
     * Insertion-ordered per view; restoreBackgroundFocus writes each saved state back and then
     * empties the map.
     */
    val savedFocusStates = linkedMapOf<View, BackgroundFocusState>()

    fun isOverlayVisible(): Boolean = overlayView?.visibility == View.VISIBLE

    fun isLimitedHintVisible(): Boolean = limitedHintViews?.hintLayout?.visibility == View.VISIBLE

    fun isCountdownVisible(): Boolean = countdownViews?.countdownLayout?.visibility == View.VISIBLE

    fun showLimitedHint() {
        // Returns without effect while the countdown is visible, so the hint never covers it.
        if (isCountdownVisible()) {
            return
        }
        val limitedHintRoot = limitedHintViews ?: inflateLimitedHintView().also {
            this.limitedHintViews = it
        }
        // Copied into a local val so the blank check smart-casts it to String; a null or blank id
        // leaves cast_id out of the event.
        val safeCastId = castId
        // Cancels any hide queued by an earlier call, so the new 15000 ms (15 s) timer starts
        // fresh instead of hiding the hint early.
        limitedHintRoot.handler.removeCallbacks(limitedHintRoot.hideRunnable)
        limitedHintRoot.hintText.text = limitedHintRoot.hintText.context.getString(
            R.string.vip_restriction_limited_hint,
            VipRestrictionManager.ruleConfig.freePlayLimitMinutes
        )
        limitedHintRoot.hintLayout.visibility = View.VISIBLE
        EventTracker.getInstance().track(
            "vip_restriction_pop",
            *mutableListOf("pop_type" to "time_limited", "action" to "show")
                .apply {
                    if (!safeCastId.isNullOrBlank()) {
                        add("cast_id" to safeCastId)
                    }
                }
                .toTypedArray()
        )
        limitedHintRoot.handler.postDelayed(
            limitedHintRoot.hideRunnable,
            15000L
        )
    }

    fun showCountdown(remainingSeconds: Long) {
        // Only one popup stays on screen. The countdown has no auto-hide timer, so it stays up
        // until hideCountdown or dismiss is called.
        hideLimitedHint()
        val countdownRoot = countdownViews ?: inflateCountdownView().also {
            this.countdownViews = it
        }
        val safeCastId = castId
        countdownRoot.countdownText.text = buildCountdownText(countdownRoot, remainingSeconds)
        countdownRoot.countdownLayout.visibility = View.VISIBLE
        EventTracker.getInstance().track(
            "vip_restriction_pop",
            *mutableListOf("pop_type" to "countdown", "action" to "show")
                .apply {
                    if (!safeCastId.isNullOrBlank()) {
                        add("cast_id" to safeCastId)
                    }
                }
                .toTypedArray()
        )
    }

    /** Takes every restriction overlay off the screen and gives focus back. */
    fun dismiss() {
        hideCountdown()
        hideLimitedHint()
        restoreBackgroundFocus()
    }

    fun hideCountdown() {
        countdownViews?.countdownLayout?.visibility = View.GONE
    }

    fun hideLimitedHint() {
        limitedHintViews?.let {
            // Removing the queued hide keeps a stale runnable from staying posted after the hint
            // is gone.
            it.handler.removeCallbacks(it.hideRunnable)
            it.hintLayout.visibility = View.GONE
        }
    }

    fun trackClick() {
        // A visible countdown wins over the hint; if neither is visible, nothing is tracked.
        val popType = when {
            isCountdownVisible() -> "countdown"
            isLimitedHintVisible() -> "time_limited"
            else -> return
        }
        EventTracker.getInstance().track(
            "vip_restriction_pop",
            *mutableListOf("pop_type" to popType, "action" to "click")
                .apply {
                    val safeCastId = castId
                    if (!safeCastId.isNullOrBlank()) {
                        add("cast_id" to safeCastId)
                    }
                }
                .toTypedArray()
        )
    }

    fun restoreBackgroundFocus() {
        overlayView?.visibility = View.GONE
        focusSuppressed = false
        savedFocusStates.forEach { (view, state) ->
            view.isFocusable = state.focusable
            (view as? ViewGroup)?.let { viewGroup ->
                state.descendantFocusability?.let(viewGroup::setDescendantFocusability)
            }
        }
        // Clearing the map stops a later call from reapplying the old states.
        savedFocusStates.clear()
    }

    private fun inflateLimitedHintView(): LimitedHintViewHolder {
        inflateOverlay(
            layoutId = R.layout.view_limit_hint_frame_layout,
            overlayId = R.id.ll_restriction_limited_hint,
            layoutParamsFactory = { buildOverlayLayoutParams() }
        )
        // inflateOverlay adds the layout to rootView, so the holder finds its views there by id.
        return LimitedHintViewHolder(rootView)
    }

    private fun inflateCountdownView(): CountdownViewHolder {
        inflateOverlay(
            layoutId = R.layout.view_countdown_frame_layout,
            overlayId = R.id.ll_restriction_countdown,
            layoutParamsFactory = { buildOverlayLayoutParams() }
        )
        return CountdownViewHolder(rootView)
    }

    private fun buildCountdownText(root: CountdownViewHolder, remainingSeconds: Long): CharSequence {
        val fullText = root.context.getString(R.string.vip_restriction_countdown_hint, remainingSeconds.toString())
        // Highlight the "<number>秒" part of the text
        val secondsSuffix = Regex("\\d+秒").find(fullText)?.range ?: return fullText
        // IntRange.last is inclusive but the span end is exclusive, hence +1; e.g. a match over
        // indexes 5..7 spans 5 to 8. Text with no match is returned unstyled.
        return SpannableString(fullText).apply {
            setSpan(
                ForegroundColorSpan(root.highlightColor),
                secondsSuffix.first,
                secondsSuffix.last + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    private fun buildOverlayLayoutParams(): ViewGroup.LayoutParams {
        val parent = rootView as? ViewGroup
        // Only a FrameLayout parent gets gravity and margins. Other ViewGroups get zero-margin
        // MarginLayoutParams, and a non-ViewGroup gets plain wrap-content params.
        return when (parent) {
            is FrameLayout -> FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                // 72 dp converted to pixels; at density 2.0 that is 144 px for both the top and
                // end margins.
                val margin = (72 * context.resources.displayMetrics.density).toInt()
                gravity = Gravity.TOP or Gravity.END
                topMargin = margin
                marginEnd = margin
            }
            null -> ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            else -> ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    private fun inflateOverlay(
        layoutId: Int,
        overlayId: Int,
        layoutParamsFactory: () -> ViewGroup.LayoutParams
    ) {
        // If a view with this id is already in the tree, nothing is inflated, so repeated calls
        // never add a duplicate popup.
        if (rootView.findViewById<View>(overlayId) != null) {
            return
        }
        // Throws IllegalStateException when rootView cannot hold children.
        val parent = rootView as? ViewGroup ?: error("VipRestrictionOverlayHost rootView must be a ViewGroup")
        // With attachToRoot false, the factory's params replace the inflated ones before addView.
        val inflatedView = LayoutInflater.from(context).inflate(layoutId, parent, false)
        inflatedView.layoutParams = layoutParamsFactory()
        parent.addView(inflatedView)
        // Moves the popup above siblings added earlier so it draws on top.
        parent.bringChildToFront(inflatedView)
    }

    /**
     * A null descendantFocusability leaves the group's current setting untouched on restore.
     */
    data class BackgroundFocusState(
        val focusable: Boolean,
        val descendantFocusability: Int?
    )
}
