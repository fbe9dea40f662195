package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.dalsaria.screencast.R;

/**
 * View binding of activity_vip_order_detail: title and content text of one VIP order.
 */
public final class ActivityVipOrderDetailBinding {

    private final LinearLayout rootView;

    public final TextView titleView;

    public final TextView contentView;

    private ActivityVipOrderDetailBinding(LinearLayout rootView, TextView titleView, TextView contentView) {
        this.rootView = rootView;
        this.titleView = titleView;
        this.contentView = contentView;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityVipOrderDetailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityVipOrderDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_vip_order_detail, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Binds an inflated activity_vip_order_detail layout; throws if a required view is missing. */
    public static ActivityVipOrderDetailBinding bind(View rootView) {
        TextView titleView = rootView.findViewById(R.id.title_view);
        if (titleView == null) {
            throw missing(rootView, R.id.title_view);
        }
        TextView contentView = rootView.findViewById(R.id.content_view);
        if (contentView == null) {
            throw missing(rootView, R.id.content_view);
        }
        return new ActivityVipOrderDetailBinding((LinearLayout) rootView, titleView, contentView);
    }

    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: "
                + rootView.getResources().getResourceName(id));
    }
}
