package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import com.dalsaria.screencast.R;

/**
 * View binding of fragment_vip_purchase: login button, plan list, payment QR scan line, pay button and bottom buttons.
 */
public final class FragmentVipPurchaseBinding {

    private final LinearLayout rootView;

    public final LinearLayout group;

    public final Button btnVipPurchaseLogin;

    public final LinearLayout planContainer;

    public final View vPayScanLine;

    public final Button button;

    public final LinearLayout layoutBottomButtons;

    private FragmentVipPurchaseBinding(LinearLayout rootView, LinearLayout group, Button btnVipPurchaseLogin, LinearLayout planContainer, View vPayScanLine, Button button, LinearLayout layoutBottomButtons) {
        this.rootView = rootView;
        this.group = group;
        this.btnVipPurchaseLogin = btnVipPurchaseLogin;
        this.planContainer = planContainer;
        this.vPayScanLine = vPayScanLine;
        this.button = button;
        this.layoutBottomButtons = layoutBottomButtons;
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
        LinearLayout group = rootView.findViewById(R.id.group);
        if (group == null) {
            throw missing(rootView, R.id.group);
        }
        Button btnVipPurchaseLogin = rootView.findViewById(R.id.btn_vip_purchase_login);
        if (btnVipPurchaseLogin == null) {
            throw missing(rootView, R.id.btn_vip_purchase_login);
        }
        LinearLayout planContainer = rootView.findViewById(R.id.plan_container);
        if (planContainer == null) {
            throw missing(rootView, R.id.plan_container);
        }
        View vPayScanLine = rootView.findViewById(R.id.v_pay_scan_line);
        if (vPayScanLine == null) {
            throw missing(rootView, R.id.v_pay_scan_line);
        }
        Button button = rootView.findViewById(R.id.button);
        if (button == null) {
            throw missing(rootView, R.id.button);
        }
        LinearLayout layoutBottomButtons = rootView.findViewById(R.id.layout_bottom_buttons);
        if (layoutBottomButtons == null) {
            throw missing(rootView, R.id.layout_bottom_buttons);
        }
        return new FragmentVipPurchaseBinding((LinearLayout) rootView, group, btnVipPurchaseLogin, planContainer, vPayScanLine, button, layoutBottomButtons);
    }

    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: "
                + rootView.getResources().getResourceName(id));
    }
}
