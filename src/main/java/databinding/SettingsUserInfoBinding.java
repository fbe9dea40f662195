package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.dalsaria.screencast.R;

/**
 * View binding of activity_user_info: avatar, nickname, VIP badge and hint, logout button.
 */
public final class SettingsUserInfoBinding {

    private final LinearLayout rootView;

    public final ImageView ivAvatar;

    public final TextView tvNickname;

    public final ImageView ivVipBadge;

    public final TextView tvVipHint;

    public final Button btnLogout;

    private SettingsUserInfoBinding(LinearLayout rootView, ImageView ivAvatar, TextView tvNickname, ImageView ivVipBadge, TextView tvVipHint, Button btnLogout) {
        this.rootView = rootView;
        this.ivAvatar = ivAvatar;
        this.tvNickname = tvNickname;
        this.ivVipBadge = ivVipBadge;
        this.tvVipHint = tvVipHint;
        this.btnLogout = btnLogout;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static SettingsUserInfoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SettingsUserInfoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_user_info, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Binds an inflated activity_user_info layout; throws if a required view is missing. */
    public static SettingsUserInfoBinding bind(View rootView) {
        ImageView ivAvatar = rootView.findViewById(R.id.iv_avatar);
        if (ivAvatar == null) {
            throw missing(rootView, R.id.iv_avatar);
        }
        TextView tvNickname = rootView.findViewById(R.id.tv_nickname);
        if (tvNickname == null) {
            throw missing(rootView, R.id.tv_nickname);
        }
        ImageView ivVipBadge = rootView.findViewById(R.id.iv_vip_badge);
        if (ivVipBadge == null) {
            throw missing(rootView, R.id.iv_vip_badge);
        }
        TextView tvVipHint = rootView.findViewById(R.id.tv_vip_hint);
        if (tvVipHint == null) {
            throw missing(rootView, R.id.tv_vip_hint);
        }
        Button btnLogout = rootView.findViewById(R.id.btn_logout);
        if (btnLogout == null) {
            throw missing(rootView, R.id.btn_logout);
        }
        return new SettingsUserInfoBinding((LinearLayout) rootView, ivAvatar, tvNickname, ivVipBadge, tvVipHint, btnLogout);
    }

    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: "
                + rootView.getResources().getResourceName(id));
    }
}
