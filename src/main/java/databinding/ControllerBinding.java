package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * View binding of layout_video_play_controller: the player's title bar, bottom panel with progress, and the speed and decoder choices.
 */
public final class ControllerBinding {

    private final ConstraintLayout rootView;

    public final View cbDecoderAuto;

    public final View cbDecoderHardware;

    public final View cbDecoderSoftware;

    public final View cbDecoderSystem;

    public final View cbSpeed100;

    public final View cbSpeed125;

    public final View cbSpeed150;

    public final View cbSpeed200;

    public final View cbSpeed75;

    public final View dlnaLoading;

    public final FrameLayout flCover;

    public final ImageView ivPlaySmall;

    public final LinearLayout llAdvancedSettings;

    public final LinearLayout llBottomPanel;

    public final LinearLayout llDecodeList;

    public final LinearLayout llProgressContainer;

    public final LinearLayout llSpeedList;

    public final LinearLayout llTitleContainer;

    public final ImageView logoIv;

    public final TextView netspeedTv;

    public final SeekBar sbPlayProgress;

    public final TextView tvBottomResolution;

    public final TextView tvBottomTitle;

    public final TextView tvCenterTitle;

    public final TextView tvPlayTime;

    public final TextView tvPlayTotal;

    public final TextView tvSeparator;

    public final TextView tvTitleDecode;

    public final TextView tvTitleSpeed;

    public ControllerBinding(ConstraintLayout rootView, View cbDecoderAuto, View cbDecoderHardware, View cbDecoderSoftware, View cbDecoderSystem, View cbSpeed100, View cbSpeed125, View cbSpeed150, View cbSpeed200, View cbSpeed75, View dlnaLoading, FrameLayout flCover, ImageView ivPlaySmall, LinearLayout llAdvancedSettings, LinearLayout llBottomPanel, LinearLayout llDecodeList, LinearLayout llProgressContainer, LinearLayout llSpeedList, LinearLayout llTitleContainer, ImageView logoIv, TextView netspeedTv, SeekBar sbPlayProgress, TextView tvBottomResolution, TextView tvBottomTitle, TextView tvCenterTitle, TextView tvPlayTime, TextView tvPlayTotal, TextView tvSeparator, TextView tvTitleDecode, TextView tvTitleSpeed) {
        this.rootView = rootView;
        this.cbDecoderAuto = cbDecoderAuto;
        this.cbDecoderHardware = cbDecoderHardware;
        this.cbDecoderSoftware = cbDecoderSoftware;
        this.cbDecoderSystem = cbDecoderSystem;
        this.cbSpeed100 = cbSpeed100;
        this.cbSpeed125 = cbSpeed125;
        this.cbSpeed150 = cbSpeed150;
        this.cbSpeed200 = cbSpeed200;
        this.cbSpeed75 = cbSpeed75;
        this.dlnaLoading = dlnaLoading;
        this.flCover = flCover;
        this.ivPlaySmall = ivPlaySmall;
        this.llAdvancedSettings = llAdvancedSettings;
        this.llBottomPanel = llBottomPanel;
        this.llDecodeList = llDecodeList;
        this.llProgressContainer = llProgressContainer;
        this.llSpeedList = llSpeedList;
        this.llTitleContainer = llTitleContainer;
        this.logoIv = logoIv;
        this.netspeedTv = netspeedTv;
        this.sbPlayProgress = sbPlayProgress;
        this.tvBottomResolution = tvBottomResolution;
        this.tvBottomTitle = tvBottomTitle;
        this.tvCenterTitle = tvCenterTitle;
        this.tvPlayTime = tvPlayTime;
        this.tvPlayTotal = tvPlayTotal;
        this.tvSeparator = tvSeparator;
        this.tvTitleDecode = tvTitleDecode;
        this.tvTitleSpeed = tvTitleSpeed;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }
}
