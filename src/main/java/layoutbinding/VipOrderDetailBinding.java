package layoutbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.dalsaria.screencast.R;

/**
 * View binding of vip_order_detail: the order name and the order details text.
 */
public final class VipOrderDetailBinding {

    private final LinearLayout rootView;

    public final TextView orderNameText;

    public final TextView orderContentText;

    private VipOrderDetailBinding(LinearLayout rootView, TextView orderNameText, TextView orderContentText) {
        this.rootView = rootView;
        this.orderNameText = orderNameText;
        this.orderContentText = orderContentText;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static VipOrderDetailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static VipOrderDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.vip_order_detail, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Binds an inflated vip_order_detail layout; throws if a required view is missing. */
    public static VipOrderDetailBinding bind(View rootView) {
        TextView orderNameText = rootView.findViewById(R.id.order_name_text);
        if (orderNameText == null) {
            throw missing(rootView, R.id.order_name_text);
        }
        TextView orderContentText = rootView.findViewById(R.id.order_content_text);
        if (orderContentText == null) {
            throw missing(rootView, R.id.order_content_text);
        }
        return new VipOrderDetailBinding((LinearLayout) rootView, orderNameText, orderContentText);
    }

    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: "
                + rootView.getResources().getResourceName(id));
    }
}
