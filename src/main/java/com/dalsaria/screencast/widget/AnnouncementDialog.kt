/*
 * Shows the announcement passed in the "announcement" argument as a dialog with an image and one
 * of two buttons, and reports show and click events to Logger and EventTracker. A dismissal is
 * recorded once: dismissWith or onCancel sets dismissHandled and stores the model, reason and
 * action in pendingDismiss, and onDismiss later hands that triple to onDismissListener. An
 * optional countdown timer starts in onViewCreated and is cancelled on each dismissal path and in
 * onDestroyView.
 */
package com.dalsaria.screencast.widget

import android.content.DialogInterface
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.dialog.AnnouncementActionListener
import app.dialog.AnnouncementClickListener
import app.dialog.AnnouncementCountdown
import logging.Logger
import analytics.EventTracker
import com.bumptech.glide.Glide
import com.dalsaria.screencast.R
import com.dalsaria.screencast.announcement.model.AnnouncementAction
import com.dalsaria.screencast.announcement.model.AnnouncementModel
import me.jessyan.autosize.utils.AutoSizeUtils

class AnnouncementDialog : DialogFragment() {

    /**
     * Invoked from onDismiss only when a triple was stored first. A dismissal through neither
     * dismissWith nor onCancel therefore never reaches it.
     */
    var onDismissListener: ((AnnouncementModel, DismissReason, AnnouncementAction) -> Unit)? = null

    /**
     * Only ever set to true here, so each instance records at most one dismissal, whichever path
     * comes first.
     */
    private var dismissHandled = false

    private var pendingDismiss: Triple<AnnouncementModel, DismissReason, AnnouncementAction>? = null

    enum class DismissReason {
        ACTION,
        AUTO
    }

    /**
     * Only the first call per instance has any effect. ACTION logs a click before closing, and the
     * timer is stopped so it cannot keep running on a closing dialog. The triple waits for
     * onDismiss, and dismissAllowingStateLoss lets this run even after the host has saved its
     * state.
     */
    fun dismissWith(model: AnnouncementModel, reason: DismissReason, action: AnnouncementAction) {
        if (dismissHandled) return
        dismissHandled = true
        if (reason == DismissReason.ACTION) {
            reportAction(model, "click")
        }
        countDownTimer?.cancel()
        pendingDismiss = Triple(model, reason, action)
        dismissAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AnnouncementTransparentDialog)
        isCancelable = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_announcement, container, false)
        return view
    }


    private var countDownTimer: CountDownTimer? = null

    /**
     * pendingDismiss is cleared before the listener is invoked, so a repeated onDismiss cannot
     * deliver the same triple twice.
     */
    override fun onDismiss(dialog: DialogInterface) {
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDismiss(dialog)
        val pending = pendingDismiss
        if (pending != null) {
            val (model, reason, action) = pending
            pendingDismiss = null
            onDismissListener?.invoke(model, reason, action)
        }
    }

    /**
     * A cancel, which isCancelable allows, arrives here before onDismiss. If nothing was recorded
     * yet, it counts as an AUTO dismissal with the model's resolved action, and no click is
     * reported.
     */
    override fun onCancel(dialog: DialogInterface) {
        val model = arguments?.getSerializable("announcement") as? AnnouncementModel
        if (!dismissHandled && model != null) {
            dismissHandled = true
            val action = model.resolveAction()
            pendingDismiss = Triple(model, DismissReason.AUTO, action)
        }
        super.onCancel(dialog)
    }

    /**
     * Skips the show when the manager has saved state, where committing would throw, or when this
     * tag is already present, so repeated calls give one dialog per tag.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        if (manager.isStateSaved || manager.findFragmentByTag(tag) != null) return
        super.show(manager, tag)
    }

    /**
     * The timer was given the button view, so it is stopped together with the view.
     */
    override fun onDestroyView() {
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val model = arguments?.getSerializable("announcement") as? AnnouncementModel
        // Without a readable model the dialog closes at once, and the listener never fires because
        // pendingDismiss stays null.
        if (model == null) {
            dismissAllowingStateLoss()
            return
        }

        val ivImage = view.requireViewById<ImageView>(R.id.dialog_image)
        val btnRound: Button = view.requireViewById(R.id.btn_round)
        val btnRect: Button = view.requireViewById(R.id.btn_rect)

        // Non-revamp announcements get a fixed image size and top margin, given in dp and
        // converted to pixels. Revamp ones keep the sizes from the layout. The cast requires the
        // image's parent to be a FrameLayout.
        context?.let { ctx ->
            if (!model.isRevamp) {
                val layoutParams = ivImage.layoutParams as FrameLayout.LayoutParams
                layoutParams.width = AutoSizeUtils.dp2px(ctx, 1230f)
                layoutParams.height = AutoSizeUtils.dp2px(ctx, 476f)
                layoutParams.topMargin = AutoSizeUtils.dp2px(ctx, 260f)
            }
        }

        Glide.with(this).load(model.imageUrl).into(ivImage)

        // The action is resolved once here and shared by the click listener and the countdown.
        val action = model.resolveAction()
        reportAction(model, "show")

        // Exactly one button is shown and focused: the round one for revamp, the rectangular one
        // otherwise, each with its own listener class.
        if (model.isRevamp) {
            btnRound.visibility = View.VISIBLE
            btnRect.visibility = View.GONE
            btnRound.text = appendCountdown(model.countdownSeconds, model.buttonText)
            btnRound.requestFocus()
            btnRound.setOnClickListener(AnnouncementClickListener(this, model, action))
        } else {
            btnRect.visibility = View.VISIBLE
            btnRound.visibility = View.GONE
            btnRect.text = appendCountdown(model.countdownSeconds, model.buttonText)
            btnRect.requestFocus()
            btnRect.setOnClickListener(AnnouncementActionListener(this, model, action))
        }

        val countdownSeconds = model.countdownSeconds
        if (countdownSeconds > 0) {
            val buttonRes = if (model.isRevamp) R.id.btn_round else R.id.btn_rect
            // The timer updates the visible button's label while counting down
            val countdownButton = this.view?.findViewById<Button>(buttonRes)
            // Any earlier timer is cancelled before it is replaced. Seconds times 1000L gives
            // milliseconds as a Long, so 5 becomes 5000.
            countDownTimer?.cancel()
            countDownTimer = AnnouncementCountdown(
                countdownButton,
                this,
                model,
                action,
                countdownSeconds * 1000L
            ).start()
        }
    }

    companion object {
        /**
         * For example, "OK" with 5 gives "OK (5s)". Zero or negative seconds return the text
         * unchanged.
         */
        fun appendCountdown(countdownSeconds: Int, text: String): String {
            return if (countdownSeconds > 0) "$text (${countdownSeconds}s)" else text
        }

        /**
         * Logs type and id, but sends only type and action to the tracker as a "popup" event.
         */
        fun reportAction(model: AnnouncementModel, action: String) {
            Logger.info(
                "AnnouncementDialog",
                "report announcement popup action=$action type=${model.type} id=${model.id}"
            )
            EventTracker.instance().track(
                "popup",
                Pair("type", model.type.toString()),
                Pair("action", action)
            )
        }
    }
}
