package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.dalsaria.screencast.R;

/**
 * View binding of fragment_vip_purchase: page states, user header, plan list, selected price,
 * payment icons, payment QR area with its scan line and state overlay, pay button and bottom
 * buttons.
 */
public final class FragmentVipPurchaseBinding {

    private final LinearLayout rootView;

    public final LinearLayout group;

    public final LinearLayout groupVipPurchaseContent;

    public final FrameLayout flVipLoadingState;

    public final LinearLayout llVipErrorState;

    public final Button btnVipPurchaseLogin;

    public final LinearLayout llVipUserInfo;

    public final ImageView ivAvatar;

    public final TextView tvUserNickname;

    public final TextView tvVipExpire;

    public final TextView tvVipDesc;

    public final ImageView ivCover;

    public final ImageView ivCoverBlur;

    public final LinearLayout llPlansContainer;

    public final TextView tvSelectedPlanPrice;

    public final ImageView alipayImage;

    public final ImageView wechatImage;

    public final FrameLayout flPayQrcode;

    public final ImageView ivPayQrcode;

    public final View vPayScanLine;

    public final LinearLayout llPayQrcodeState;

    public final ProgressBar pbPayQrcodeState;

    public final ImageView ivPayQrcodeState;

    public final TextView tvPayStatus;

    public final Button button;

    public final LinearLayout llBottomButtons;

    private FragmentVipPurchaseBinding(View rootView) {
        this.rootView = (LinearLayout) rootView;
        this.group = find(rootView, R.id.group);
        this.groupVipPurchaseContent = find(rootView, R.id.group_vip_purchase_content);
        this.flVipLoadingState = find(rootView, R.id.fl_vip_loading_state);
        this.llVipErrorState = find(rootView, R.id.ll_vip_error_state);
        this.btnVipPurchaseLogin = find(rootView, R.id.btn_vip_purchase_login);
        this.llVipUserInfo = find(rootView, R.id.ll_vip_user_info);
        this.ivAvatar = find(rootView, R.id.iv_vip_avatar);
        this.tvUserNickname = find(rootView, R.id.tv_user_nickname);
        this.tvVipExpire = find(rootView, R.id.tv_vip_expire);
        this.tvVipDesc = find(rootView, R.id.tv_vip_desc);
        this.ivCover = find(rootView, R.id.iv_cover);
        this.ivCoverBlur = find(rootView, R.id.iv_cover_blur);
        this.llPlansContainer = find(rootView, R.id.plan_container);
        this.tvSelectedPlanPrice = find(rootView, R.id.tv_selected_plan_price);
        this.alipayImage = find(rootView, R.id.iv_vip_alipay);
        this.wechatImage = find(rootView, R.id.iv_vip_wechat);
        this.flPayQrcode = find(rootView, R.id.fl_pay_qrcode);
        this.ivPayQrcode = find(rootView, R.id.iv_pay_qrcode);
        this.vPayScanLine = find(rootView, R.id.v_pay_scan_line);
        this.llPayQrcodeState = find(rootView, R.id.ll_pay_qrcode_state);
        this.pbPayQrcodeState = find(rootView, R.id.pb_pay_qrcode_state);
        this.ivPayQrcodeState = find(rootView, R.id.iv_pay_qrcode_state);
        this.tvPayStatus = find(rootView, R.id.tv_pay_status);
        this.button = find(rootView, R.id.button);
        this.llBottomButtons = find(rootView, R.id.layout_bottom_buttons);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentVipPurchaseBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentVipPurchaseBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_vip_purchase, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Binds an inflated fragment_vip_purchase layout; throws if a required view is missing. */
    public static FragmentVipPurchaseBinding bind(View rootView) {
        return new FragmentVipPurchaseBinding(rootView);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View rootView, int id) {
        View view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }
        return (T) view;
    }
}
