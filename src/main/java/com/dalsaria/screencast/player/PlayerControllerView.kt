/*
 * Runs the bottom control overlay of the player activity from one panel state held in panelState:
 * HIDDEN, COLLAPSED, EXPANDED_SPEED or EXPANDED_DECODER. The host pushes position, duration, media
 * info and video size in through the PlayerControlPanel overrides. setPosition and hideLayer pick
 * the next state, and setPanelState applies it by switching view visibilities, resizing
 * llAdvancedSettings and animating the title block. Clicks on the speed and decoder boxes go
 * through selectSpeed and selectDecodeType to the registered listeners, while D-pad keys move
 * between the two lists. The loading layer from showMenuLayer runs the net-speed monitor until
 * showProgressLayer or detachment stops it.
 */
package com.dalsaria.screencast.player

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.drawable.Drawable
import android.text.Html
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.blankj.utilcode.util.ThreadUtils
import com.dalsaria.gonzalez.layout.GonConstraintLayout
import com.dalsaria.screencast.dlna.dmp.VideoPlayerActivity2
import databinding.ControllerBinding
import app.ui.layout.ViewHolder as CoverBinding
import app.util.DisplayUtils
import logging.Logger
import app.netspeed.NetSpeedMonitor
import util.ViewUtils

/**
 * The view is its own listener for keys, clicks, seek bar changes and net-speed updates, so each
 * callback tells its source apart by view identity.
 */
class PlayerControllerView(activity: VideoPlayerActivity2) : FrameLayout(activity, null), PlayerControlPanel,
    NetSpeedMonitor.NetSpeedListener, View.OnKeyListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private val TAG = PlayerControllerView::class.java.simpleName

    @JvmField
    val binding: ControllerBinding
    private val playDrawable: Drawable
    private val pauseDrawable: Drawable
    /**
     * Created on first access, which only happens in setType or in setVideoInfo after setType has
     * put its root into flCover.
     */
    private val coverBinding: CoverBinding by lazy(MusicCoverViewFactory(activity))
    /**
     * Matched by exact float equality in updateSpeedList, so only 0.75, 1, 1.25, 1.5 and 2 mark a
     * box; any other value leaves none selected.
     */
    private var speed = 1f
    /**
     * 1, 2, 3 and 4 select the cbDecoderAuto, cbDecoderHardware, cbDecoderSoftware and
     * cbDecoderSystem boxes; other values select none.
     */
    private var decodeType = 1
    private var decodeTypeListener: PlayerControlPanel.DecodeTypeListener? = null
    private var speedListener: PlayerControlPanel.SpeedChangeListener? = null
    private var progressListener: PlayerControlPanel.ProgressChangeListener? = null
    /**
     * Receives this view as its listener, so updates arrive in onSpeedChanged; the first access
     * creates it, even if that access is the stop in onDetachedFromWindow.
     */
    private val netWorkSpeedUtils: NetSpeedMonitor by lazy(PlayerControllerFactory(this))
    /**
     * When false the speed row is never shown and the decoder title takes its place in COLLAPSED;
     * it is also passed to the state machine on every transition.
     */
    private var speedEnabled = true

    private var videoInfo: VideoInfo? = null
    /**
     * Cached so showProgressLayer can re-show the resolution; setVideoInfo resets both to 0 when a
     * different info object arrives.
     */
    private var videoWidth = 0
    private var videoHeight = 0
    private var panelState: BottomPanelState = BottomPanelState.HIDDEN
    /**
     * Kept so the next animatePanel call can cancel a set that is still running.
     */
    private var panelAnimator: AnimatorSet? = null
    /**
     * The box that the posted hideProgressRunnable will focus; every path that rebuilds or hides
     * the lists removes the posted callback and clears it first.
     */
    var pendingFocusView: View? = null

    fun getControllerState(): PlayerControlPanel.ControlPanelStub? {
        return null
    }

    init {
        val inflater = LayoutInflater.from(activity)

        // Inflated without a parent, so the root's own layout attributes are not applied and
        // addView below gives it FrameLayout's default params.
        val certView = inflater.inflate(R.layout.layout_video_play_controller, null, false)
        // Each requireView throws NullPointerException naming the missing id, and the root cast
        // throws if the layout root is another class, so a layout without any of these views fails
        // here in the constructor.
        binding = ControllerBinding(
            certView as GonConstraintLayout,
            certView.requireView(R.id.cb_decoder_auto),
            certView.requireView(R.id.cb_decoder_hardware),
            certView.requireView(R.id.cb_decoder_software),
            certView.requireView(R.id.cb_decoder_system),
            certView.requireView(R.id.cb_speed_100),
            certView.requireView(R.id.cb_speed_125),
            certView.requireView(R.id.cb_speed_150),
            certView.requireView(R.id.cb_speed_200),
            certView.requireView(R.id.cb_speed_75),
            certView.requireView(R.id.dlna_loading),
            certView.requireView(R.id.flCover),
            certView.requireView(R.id.ivPlaySmall),
            certView.requireView(R.id.ll_advanced_settings),
            certView.requireView(R.id.ll_bottom_panel),
            certView.requireView(R.id.ll_decode_list),
            certView.requireView(R.id.ll_progress_container),
            certView.requireView(R.id.ll_speed_list),
            certView.requireView(R.id.ll_title_container),
            certView.requireView(R.id.logo_iv),
            certView.requireView(R.id.netspeed_tv),
            certView.requireView(R.id.sbPlayProgress),
            certView.requireView(R.id.tv_bottom_resolution),
            certView.requireView(R.id.tv_bottom_title),
            certView.requireView(R.id.tv_center_title),
            certView.requireView(R.id.tvPlayTime),
            certView.requireView(R.id.tvPlayTotal),
            certView.requireView(R.id.tvSeparator),
            certView.requireView(R.id.tv_title_decode),
            certView.requireView(R.id.tv_title_speed)
        )
        addView(certView)

        // Loaded once; setPosition swaps them on ivPlaySmall.
        playDrawable = resources.getDrawable(R.drawable.icon_player_play)
        pauseDrawable = resources.getDrawable(R.drawable.icon_player_pause)

        // All nine boxes share this view as key and click listener; onKey and onClick tell them
        // apart with ===.
        binding.cbSpeed75.setOnKeyListener(this)
        binding.cbSpeed100.setOnKeyListener(this)
        binding.cbSpeed125.setOnKeyListener(this)
        binding.cbSpeed150.setOnKeyListener(this)
        binding.cbSpeed200.setOnKeyListener(this)

        binding.cbSpeed75.setOnClickListener(this)
        binding.cbSpeed100.setOnClickListener(this)
        binding.cbSpeed125.setOnClickListener(this)
        binding.cbSpeed150.setOnClickListener(this)
        binding.cbSpeed200.setOnClickListener(this)

        binding.cbDecoderSystem.setOnKeyListener(this)
        binding.cbDecoderHardware.setOnKeyListener(this)
        binding.cbDecoderSoftware.setOnKeyListener(this)
        binding.cbDecoderAuto.setOnKeyListener(this)

        binding.cbDecoderSystem.setOnClickListener(this)
        binding.cbDecoderHardware.setOnClickListener(this)
        binding.cbDecoderSoftware.setOnClickListener(this)
        binding.cbDecoderAuto.setOnClickListener(this)

        binding.sbPlayProgress.setOnSeekBarChangeListener(this)
    }

    /**
     * position is in milliseconds and doubles as seek bar progress in the same unit as
     * setDuration's max; for example 83500 sets progress 83500 and the time text "00:01:23". A
     * state of 3 asks for SHOW_MENU_LAYER and any other value SHOW_PROGRESS_LAYER.
     */
    override fun setPosition(position: Long, play: Boolean, showButton: Boolean, state: Int) {
        Logger.log(TAG, "showPlayProgress: " + position)
        binding.llBottomPanel.setVisibility(View.VISIBLE)
        binding.sbPlayProgress.setVisibility(View.VISIBLE)
        binding.sbPlayProgress.setProgress(position.toInt())
        binding.tvPlayTime.setVisibility(View.VISIBLE)
        binding.tvPlayTotal.setVisibility(View.VISIBLE)
        binding.tvSeparator.setVisibility(View.VISIBLE)
        binding.logoIv.setVisibility(View.VISIBLE)
        // Integer division truncates, so 83999 ms still shows 83 seconds.
        binding.tvPlayTime.setText(generatePlayTime((position / 1000).toInt()))
        Logger.log(TAG, "showPlayButton: play " + play + " forcedDisplay " + showButton)
        val drawable = if (play) pauseDrawable else playDrawable
        // showButton only forces the button visible; false keeps whatever visibility the last
        // state left, such as INVISIBLE after HIDDEN.
        if (showButton) {
            binding.ivPlaySmall.setVisibility(View.VISIBLE)
        }
        binding.ivPlaySmall.setImageDrawable(drawable)
        binding.llBottomPanel.setVisibility(View.VISIBLE)
        // The state machine picks the next state from the current one, the action and
        // speedEnabled; setPanelState then applies it.
        setPanelState(
            BottomPanelStateMachine.transition(
                panelState,
                if (state == 3) BottomPanelAction.SHOW_MENU_LAYER else BottomPanelAction.SHOW_PROGRESS_LAYER,
                speedEnabled
            )
        )
    }

    override fun hideLayer() {
        // With speed disabled the decoder row is the collapsed row, so leaving its expanded list
        // returns to COLLAPSED; every other state goes to HIDDEN.
        setPanelState(if (panelState == BottomPanelState.EXPANDED_DECODER && !speedEnabled) BottomPanelState.COLLAPSED else BottomPanelState.HIDDEN)
    }

    private fun setPanelState(state: BottomPanelState) {
        // previous is read before the overwrite so the expanded branches know whether their list
        // was just opened; re-applying the same expanded state keeps focusChanged false and posts
        // no new focus request.
        val previous = panelState
        panelState = state
        when (state) {
            BottomPanelState.HIDDEN -> {
                // Drops a queued focus request so no box in a list being hidden is focused
                // afterwards.
                pendingFocusView?.removeCallbacks(hideProgressRunnable)
                pendingFocusView = null
                setPanelHeight(false)
                Logger.log(TAG, "hidePlayProgress: ")
                binding.sbPlayProgress.setVisibility(View.INVISIBLE)
                binding.tvPlayTime.setVisibility(View.INVISIBLE)
                binding.tvSeparator.setVisibility(View.INVISIBLE)
                binding.tvPlayTotal.setVisibility(View.INVISIBLE)
                Logger.log(TAG, "hidePlayButton: ")
                binding.ivPlaySmall.setVisibility(View.INVISIBLE)
                hideSpeedList()
                hideDecodeList()
                binding.tvTitleSpeed.setVisibility(GONE)
                binding.tvTitleDecode.setVisibility(GONE)
                binding.llBottomPanel.setVisibility(GONE)
                binding.logoIv.setVisibility(View.INVISIBLE)
                // immediate is true here, so the title block snaps back to offset 0 and alpha 1
                // without animating.
                animatePanel(false, true)
            }

            BottomPanelState.COLLAPSED -> {
                pendingFocusView?.removeCallbacks(hideProgressRunnable)
                pendingFocusView = null
                setPanelHeight(false)
                binding.llBottomPanel.setVisibility(View.VISIBLE)
                binding.logoIv.setVisibility(View.VISIBLE)
                binding.llProgressContainer.setVisibility(View.VISIBLE)
                // Exactly one title row is shown: speed when speed is enabled, decoder otherwise.
                binding.tvTitleSpeed.setVisibility(if (speedEnabled) View.VISIBLE else GONE)
                hideSpeedList()
                binding.tvTitleDecode.setVisibility(if (speedEnabled) GONE else View.VISIBLE)
                hideDecodeList()
                animatePanel(false, false)
            }

            BottomPanelState.EXPANDED_SPEED -> {
                val focusChanged = previous != BottomPanelState.EXPANDED_SPEED
                // The panel grows to its fixed expanded height and the progress row is removed to
                // make room for the list.
                setPanelHeight(true)
                binding.llBottomPanel.setVisibility(View.VISIBLE)
                binding.logoIv.setVisibility(View.VISIBLE)
                binding.llProgressContainer.setVisibility(GONE)
                binding.tvTitleSpeed.setVisibility(View.VISIBLE)
                updateSpeedList(focusChanged)
                binding.tvTitleDecode.setVisibility(GONE)
                hideDecodeList()
                animatePanel(true, false)
            }

            BottomPanelState.EXPANDED_DECODER -> {
                val focusChanged = previous != BottomPanelState.EXPANDED_DECODER
                setPanelHeight(true)
                binding.llBottomPanel.setVisibility(View.VISIBLE)
                binding.logoIv.setVisibility(View.VISIBLE)
                binding.llProgressContainer.setVisibility(GONE)
                binding.tvTitleSpeed.setVisibility(GONE)
                hideSpeedList()
                binding.tvTitleDecode.setVisibility(View.VISIBLE)
                updateDecodeList(focusChanged)
                animatePanel(true, false)
            }

            else -> {}
        }
    }

    override fun setDuration(duration: Int) {
        // duration is in milliseconds; the total text uses whole seconds, so 3725000 becomes
        // "01:02:05".
        binding.sbPlayProgress.setMax(duration)
        binding.tvPlayTotal.setText(generatePlayTime(duration / 1000))
    }

    override fun setType(type: Int) {
        // The child count check keeps the cover from being added twice; stored info is re-applied
        // because the cover branch in setVideoInfo only runs once flCover has a child.
        if (type == 2 && binding.flCover.getChildCount() == 0) {
            binding.flCover.addView(coverBinding.root)
            val videoInfo = this.videoInfo
            videoInfo?.let { setVideoInfo(it) }
        }
    }

    override fun setVideoInfo(videoInfo: VideoInfo?) {
        Logger.log(TAG, "setVideoInfo: " + videoInfo)
        // Uses equals, so an equal but separate info object keeps the cached size, and
        // showProgressLayer, which passes the same object, keeps it too.
        if (this.videoInfo != videoInfo) {
            videoWidth = 0
            videoHeight = 0
        }
        this.videoInfo = videoInfo
        // A null info is stored and the views are left as they were.
        if (videoInfo == null) {
            return
        }
        Logger.log(TAG, "resetVideoInfo: ")
        binding.flCover.setVisibility(GONE)
        binding.tvBottomTitle.setText("")
        binding.tvBottomResolution.setText("")
        // Reads the field, which at this point holds the same object as the parameter; an empty
        // title shows the loading string in the center.
        val titleEmpty = TextUtils.isEmpty(this.videoInfo?.title)
        val title = videoInfo.title
        binding.tvCenterTitle.setText(if (titleEmpty) resources.getString(R.string.player_loading) else title)
        // The cover branch is skipped while the loading layer is visible; type 2 then matches
        // neither branch, and showProgressLayer calls this again after hiding the loading layer.
        if (videoInfo.type == 2 && binding.flCover.getChildCount() != 0) {
            if (binding.dlnaLoading.getVisibility() != View.VISIBLE) {
                binding.flCover.setVisibility(View.VISIBLE)
                val requestOptions = RequestOptions()
                    .placeholder(R.drawable.music_default_cover)
                    .error(R.drawable.music_default_cover)
                    .fallback(R.drawable.music_default_cover)
                // The default cover image is used while loading, on error and when albumArtURI is
                // null.
                Glide.with(this)
                    .load(videoInfo.albumArtURI)
                    .apply(requestOptions)
                    .into(coverBinding.image)
                // This text is replaced by the combined line below unless title, artist and album
                // are all empty, in which case the title view is hidden.
                setHtmlText(coverBinding.title, title)
                val albumEmpty = TextUtils.isEmpty(videoInfo.album)
                val authorEmpty = TextUtils.isEmpty(videoInfo.artist)
                val titleEmpty2 = TextUtils.isEmpty(title)
                // Builds "title-artist  《album》" from the parts present: title "A", artist "B",
                // album "C" gives "A-B  《C》", artist and album only give "B  《C》", and album only
                // gives "《C》".
                val sb = StringBuilder()
                if (titleEmpty2 && authorEmpty && albumEmpty) {
                    coverBinding.title.setVisibility(GONE)
                    return
                } else {
                    coverBinding.title.setVisibility(View.VISIBLE)
                }
                if (!titleEmpty2) {
                    sb.append(title)
                }
                if (!titleEmpty2 && !authorEmpty) {
                    sb.append("-")
                }
                if (!authorEmpty) {
                    sb.append(videoInfo.artist)
                }
                if ((!titleEmpty2 || !authorEmpty) && !albumEmpty) {
                    sb.append("  ")
                }
                if (!albumEmpty) {
                    sb.append("《" + videoInfo.album + "》")
                }
                setHtmlText(coverBinding.title, sb.toString())
                return
            }
        }
        // The bottom title is filled only for type 1 with a title; the cover branch returns before
        // reaching this.
        if (videoInfo.type == 1 && !titleEmpty) {
            setHtmlText(binding.tvBottomTitle, title)
        }
    }

    //setTitle 包含html的字符串
    private fun setHtmlText(textView: TextView?, title: String?) {
        // Only text starting with the CDATA marker goes through Html.fromHtml; anything else,
        // including null, is passed to setText unchanged, and a null TextView sets nothing.
        var text: CharSequence? = title
        if (title != null && title.startsWith("<![CDATA[")) {
            if (textView == null) {
                return
            }
            text = Html.fromHtml(title)
        } else {
            if (textView == null) {
                return
            }
        }
        textView.setText(text)
    }

    /**
     * Turns seconds into HH:MM:SS with hours unbounded, so 90000 gives "25:00:00"; zero or
     * negative input gives "00:00:00".
     */
    private fun generatePlayTime(time: Int): String {
        if (time <= 0) {
            return "00:00:00"
        }
        val second = time % 60
        val minute = time / 60 % 60
        val hour = time / 3600
        return String.format("%02d:%02d:%02d", hour, minute, second)
    }

    /**
     * Posted by updateSpeedList and updateDecodeList so the focus request runs after the list made
     * VISIBLE in the same call; it clears pendingFocusView once it has run.
     */
    private val hideProgressRunnable = Runnable {
        pendingFocusView?.requestFocus()
        pendingFocusView = null
    }

    /**
     * Handles only ACTION_DOWN and returns true just for the moves it takes over; every other key
     * returns false so normal focus navigation still applies.
     */
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
        if (event.getAction() != KeyEvent.ACTION_DOWN) return false

        var intercepted = false
        if (v === binding.cbSpeed75 || v === binding.cbSpeed100 || v === binding.cbSpeed125 || v === binding.cbSpeed150 || v === binding.cbSpeed200) {
            // UP from the speed list always collapses the panel.
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP && panelState == BottomPanelState.EXPANDED_SPEED) {
                setPanelState(BottomPanelState.COLLAPSED)
                intercepted = true
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && panelState == BottomPanelState.EXPANDED_SPEED) {
                val nextState = BottomPanelStateMachine.transition(panelState, BottomPanelAction.MOVE_DOWN, speedEnabled)
                if (nextState == BottomPanelState.EXPANDED_DECODER) {
                    val collapsedHeight = DisplayUtils.toPx(getContext(), 134f).toFloat()
                    val expandedHeight = DisplayUtils.toPx(getContext(), 134f).toFloat()
                    // The 0 to 100 run drives the listeners, which receive this view; panelState
                    // is assigned directly, so setPanelState's visibility and focus work does not
                    // run on this path.
                    val animator = ValueAnimator.ofInt(0, 100)
                    animator.addListener(PanelHideAnimatorListener(collapsedHeight, expandedHeight, this))
                    animator.addUpdateListener(ExpandAnimationListener(collapsedHeight, expandedHeight, this))
                    animator.start()
                    panelState = nextState
                    intercepted = true
                }
            }
        } else if (v === binding.cbDecoderAuto || v === binding.cbDecoderHardware || v === binding.cbDecoderSoftware || v === binding.cbDecoderSystem) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP && panelState == BottomPanelState.EXPANDED_DECODER) {
                // With speed disabled there is no speed list above, so UP collapses instead of
                // moving to it.
                if (!speedEnabled) {
                    setPanelState(BottomPanelState.COLLAPSED)
                    intercepted = true
                } else {
                    val nextState = BottomPanelStateMachine.transition(panelState, BottomPanelAction.MOVE_UP, speedEnabled)
                    if (nextState == BottomPanelState.EXPANDED_SPEED) {
                        val collapsedHeight = DisplayUtils.toPx(getContext(), 134f).toFloat()
                        val expandedHeight = DisplayUtils.toPx(getContext(), 134f).toFloat()
                        val animator = ValueAnimator.ofInt(0, 100)
                        animator.addListener(PanelShowAnimatorListener(collapsedHeight, expandedHeight, this))
                        animator.addUpdateListener(ShrinkAnimationListener(collapsedHeight, expandedHeight, this))
                        animator.start()
                        panelState = nextState
                        intercepted = true
                    }
                }
            }
        }
        Logger.log(TAG, "onKey:intercept:" + intercepted + " ")
        return intercepted
    }

    override fun isShowing(): Boolean {
        // True for every state but HIDDEN, since only HIDDEN sets the bottom panel GONE and
        // setPosition makes it visible again.
        return binding.llBottomPanel.getVisibility() == View.VISIBLE
    }

    override fun toggleLayer() {
        setPanelState(BottomPanelState.HIDDEN)
    }

    override fun showMenuLayer() {
        // The visibility check makes repeated calls return early, so the monitor is started once
        // per loading period.
        if (binding.dlnaLoading.getVisibility() == View.VISIBLE) {
            return
        }
        binding.dlnaLoading.setVisibility(View.VISIBLE)
        binding.tvCenterTitle.setText(if (TextUtils.isEmpty(videoInfo?.title)) resources.getString(R.string.player_loading) else videoInfo?.title)
        binding.logoIv.setVisibility(View.VISIBLE)
        netWorkSpeedUtils.start()
    }

    override fun showProgressLayer() {
        // The inverse of showMenuLayer; setVideoInfo is re-run so the cover skipped during loading
        // can appear, and the cached size restores the resolution text.
        if (binding.dlnaLoading.getVisibility() == View.GONE) {
            return
        }
        binding.dlnaLoading.setVisibility(View.GONE)
        netWorkSpeedUtils.stop()
        setVideoInfo(videoInfo)
        updateProgress(videoWidth, videoHeight)
    }

    /**
     * Stores the size and shows it as resolution text, for example 1920 and 1080 through the
     * video_resolution_format string; a zero in either dimension clears the text.
     */
    override fun updateProgress(videoWidth: Int, videoHeight: Int) {
        this.videoWidth = videoWidth
        this.videoHeight = videoHeight
        Logger.log(TAG, "setVideoSize: size[" + videoWidth + "," + videoHeight + "]")
        Logger.log(TAG, "setVideoSize: cache size[" + this.videoWidth + "," + this.videoHeight + "]")
        if (videoWidth == 0 || videoHeight == 0) {
            binding.tvBottomResolution.setText("")
        } else {
            binding.tvBottomResolution.setText(resources.getString(R.string.video_resolution_format, videoWidth, videoHeight))
        }
    }

    override fun onSpeedChanged(title: String?) {
        // Monitor updates may come off the main thread, so the text is set through
        // ThreadUtils.runOnUiThread.
        ThreadUtils.runOnUiThread(Runnable { binding.netspeedTv.text = title })
    }

    override fun setLogoRes(resource: Int) {
        binding.logoIv.setImageResource(resource)
    }

    override fun getCurrentDecodeType(): Int = decodeType

    override fun setCurrentDecodeType(type: Int) {
        // Only stores the value; the listener is not called and the boxes change on the next
        // updateDecodeList.
        decodeType = type
    }

    override fun isExpanded(): Boolean {
        return panelState == BottomPanelState.EXPANDED_SPEED || panelState == BottomPanelState.EXPANDED_DECODER
    }

    private fun animatePanel(expanded: Boolean, immediate: Boolean) {
        panelAnimator?.cancel()
        // Expanded lifts the title block by 72dp and dims it to 0.54; collapsed returns it to 0
        // and 1.
        val targetTranslation = if (expanded) -DisplayUtils.toPx(getContext(), 72f).toFloat() else 0f
        val targetAlpha = if (expanded) 0.54f else 1f
        if (immediate) {
            binding.llTitleContainer.translationY = targetTranslation
            binding.llTitleContainer.setAlpha(targetAlpha)
            return
        }
        panelAnimator = AnimatorSet().apply {
            // Starts from the current translation and alpha, so a set cancelled halfway continues
            // from where it stopped.
            playTogether(
                ObjectAnimator.ofFloat(binding.llTitleContainer, View.TRANSLATION_Y, binding.llTitleContainer.translationY, targetTranslation),
                ObjectAnimator.ofFloat(binding.llTitleContainer, View.ALPHA, binding.llTitleContainer.alpha, targetAlpha),
            )
            duration = 180L
            start()
        }
    }

    /**
     * Marks the box for decodeType and replaces any pending focus request; focus is posted only
     * when the list was just opened and a box matched.
     */
    fun updateDecodeList(focusChanged: Boolean) {
        binding.llDecodeList.setVisibility(View.VISIBLE)
        clearDecodeSelection()
        val target = when (decodeType) {
            1 -> binding.cbDecoderAuto.apply { setSelected(true) }
            2 -> binding.cbDecoderHardware.apply { setSelected(true) }
            3 -> binding.cbDecoderSoftware.apply { setSelected(true) }
            4 -> binding.cbDecoderSystem.apply { setSelected(true) }
            else -> null
        }
        pendingFocusView?.removeCallbacks(hideProgressRunnable)
        pendingFocusView = null
        if (focusChanged && target != null) {
            pendingFocusView = target
            target.post(hideProgressRunnable)
        }
    }

    fun updateSpeedList(focusChanged: Boolean) {
        // With speed disabled the list stays GONE and neither selection nor focus changes.
        if (!speedEnabled) {
            binding.llSpeedList.setVisibility(View.GONE)
            return
        }
        binding.llSpeedList.setVisibility(View.VISIBLE)
        clearSpeedSelection()
        // For example setCurrentSpeed(1.1f) leaves every box unselected and posts no focus.
        val target = when (speed) {
            0.75f -> binding.cbSpeed75.apply { setSelected(true) }
            1f -> binding.cbSpeed100.apply { setSelected(true) }
            1.25f -> binding.cbSpeed125.apply { setSelected(true) }
            1.5f -> binding.cbSpeed150.apply { setSelected(true) }
            2f -> binding.cbSpeed200.apply { setSelected(true) }
            else -> null
        }
        pendingFocusView?.removeCallbacks(hideProgressRunnable)
        pendingFocusView = null
        if (focusChanged && target != null) {
            pendingFocusView = target
            target.post(hideProgressRunnable)
        }
    }

    fun hideDecodeList() {
        binding.llDecodeList.setVisibility(View.GONE)
    }

    fun hideSpeedList() {
        binding.llSpeedList.setVisibility(View.GONE)
    }

    private fun clearDecodeSelection() {
        binding.cbDecoderHardware.setSelected(false)
        binding.cbDecoderSoftware.setSelected(false)
        binding.cbDecoderAuto.setSelected(false)
        binding.cbDecoderSystem.setSelected(false)
    }

    private fun clearSpeedSelection() {
        binding.cbSpeed75.setSelected(false)
        binding.cbSpeed100.setSelected(false)
        binding.cbSpeed125.setSelected(false)
        binding.cbSpeed150.setSelected(false)
        binding.cbSpeed200.setSelected(false)
    }

    /**
     * The speed boxes map to 0.75, 1, 1.25, 1.5 and 2, the decoder boxes to types 1 to 4 as in
     * updateDecodeList.
     */
    override fun onClick(v: View) {
        if (v === binding.cbSpeed75) {
            selectSpeed(0.75f, v)
        } else if (v === binding.cbSpeed100) {
            selectSpeed(1f, v)
        } else if (v === binding.cbSpeed125) {
            selectSpeed(1.25f, v)
        } else if (v === binding.cbSpeed150) {
            selectSpeed(1.5f, v)
        } else if (v === binding.cbSpeed200) {
            selectSpeed(2f, v)
        } else if (v === binding.cbDecoderHardware) {
            selectDecodeType(v, 2)
        } else if (v === binding.cbDecoderAuto) {
            selectDecodeType(v, 1)
        } else if (v === binding.cbDecoderSoftware) {
            selectDecodeType(v, 3)
        } else if (v === binding.cbDecoderSystem) {
            selectDecodeType(v, 4)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the monitor so it does not keep posting updates to a detached view.
        netWorkSpeedUtils.stop()
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Called both for user drags and for setProgress from setPosition; fromUser tells them
        // apart.
        progressListener?.onProgressChanged(progress, fromUser)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}
    override fun onStopTrackingTouch(seekBar: SeekBar?) {}

    private fun selectSpeed(newSpeed: Float, view: View) {
        // Choosing the current speed does nothing, so the listener is not told twice; the
        // selection is updated after the listener returns.
        if (speed == newSpeed) return
        speed = newSpeed
        speedListener?.onSpeedChanged(speed)
        clearSpeedSelection()
        view.setSelected(true)
    }

    override fun setCurrentSpeed(speed: Float) {
        // Only stores the value; the boxes change on the next updateSpeedList.
        this.speed = speed
    }

    override fun setOnDecodeTypeChangedListener(listener: PlayerControlPanel.DecodeTypeListener) {
        decodeTypeListener = listener
    }

    override fun setOnSpeedChangedListener(listener: PlayerControlPanel.SpeedChangeListener) {
        speedListener = listener
    }

    override fun setOnProgressChangedListener(listener: PlayerControlPanel.ProgressChangeListener) {
        progressListener = listener
    }

    override fun setOnPlayButtonClickListener(listener: PlayerControlPanel.PlayButtonListener?) {
    }

    override fun setSpeedEnable(enable: Boolean) {
        // Read on the next state change; the views shown now are not refreshed.
        this.speedEnabled = enable
    }

    private fun selectDecodeType(view: View, newType: Int) {
        // Choosing the current type does nothing; here the selection changes before the listener
        // is called.
        if (decodeType == newType) return
        clearDecodeSelection()
        view.setSelected(true)
        decodeType = newType
        decodeTypeListener?.onDecodeTypeChanged(decodeType)
    }

    /**
     * Expanded gives a fixed 190dp height and the same minimum; collapsed gives WRAP_CONTENT with
     * minimum 0. Params are reassigned only when the height changes, which skips an extra layout
     * request.
     */
    private fun setPanelHeight(expanded: Boolean) {
        val height = if (expanded) DisplayUtils.toPx(getContext(), 190f) else ViewGroup.LayoutParams.WRAP_CONTENT
        binding.llAdvancedSettings.setMinimumHeight(if (expanded) height else 0)
        val layoutParams = binding.llAdvancedSettings.getLayoutParams()
        if (layoutParams.height != height) {
            layoutParams.height = height
            binding.llAdvancedSettings.setLayoutParams(layoutParams)
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0

        /**
         * The cast is unchecked, so a view of the wrong class fails with ClassCastException where
         * the result is used, not here.
         */
        private fun <T : View> View.requireView(id: Int): T {
            @Suppress("UNCHECKED_CAST")
            return ViewUtils.findChildView(this, id) as T?
                ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
        }

        @JvmStatic
        fun setViewHeight(view: View?, height: Int) {
            val layoutParams = view?.layoutParams
            layoutParams?.height = height
            view?.layoutParams = layoutParams
        }
    }
}
