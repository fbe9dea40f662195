package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.dalsaria.screencast.R;

/**
 * View binding of fragment_feedback: the feedback QR code (title, tip, image, loading bar) and the device/network info lines.
 */
public final class FeedbackBinding {

    private final LinearLayout rootView;

    public final TextView tvQrTitle;

    public final TextView tvQrTip;

    public final ImageView ivQrCode;

    public final ProgressBar pbQrLoading;

    public final TextView tvNetworkName;

    public final TextView tvIpInfo;

    public final TextView tvAppVersion;

    public final TextView tvDeviceInfo;

    public final TextView tvManufacturer;

    public final TextView tvSystemVersion;

    public final TextView tvResolution;

    public final TextView tvExtraInfo;

    private FeedbackBinding(LinearLayout rootView, TextView tvQrTitle, TextView tvQrTip, ImageView ivQrCode, ProgressBar pbQrLoading, TextView tvNetworkName, TextView tvIpInfo, TextView tvAppVersion, TextView tvDeviceInfo, TextView tvManufacturer, TextView tvSystemVersion, TextView tvResolution, TextView tvExtraInfo) {
        this.rootView = rootView;
        this.tvQrTitle = tvQrTitle;
        this.tvQrTip = tvQrTip;
        this.ivQrCode = ivQrCode;
        this.pbQrLoading = pbQrLoading;
        this.tvNetworkName = tvNetworkName;
        this.tvIpInfo = tvIpInfo;
        this.tvAppVersion = tvAppVersion;
        this.tvDeviceInfo = tvDeviceInfo;
        this.tvManufacturer = tvManufacturer;
        this.tvSystemVersion = tvSystemVersion;
        this.tvResolution = tvResolution;
        this.tvExtraInfo = tvExtraInfo;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static FeedbackBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FeedbackBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_feedback, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Binds an inflated fragment_feedback layout; throws if a required view is missing. */
    public static FeedbackBinding bind(View rootView) {
        TextView tvQrTitle = rootView.findViewById(R.id.tv_qr_title);
        if (tvQrTitle == null) {
            throw missing(rootView, R.id.tv_qr_title);
        }
        TextView tvQrTip = rootView.findViewById(R.id.tv_qr_tip);
        if (tvQrTip == null) {
            throw missing(rootView, R.id.tv_qr_tip);
        }
        ImageView ivQrCode = rootView.findViewById(R.id.iv_qr_code);
        if (ivQrCode == null) {
            throw missing(rootView, R.id.iv_qr_code);
        }
        ProgressBar pbQrLoading = rootView.findViewById(R.id.pb_qr_loading);
        if (pbQrLoading == null) {
            throw missing(rootView, R.id.pb_qr_loading);
        }
        TextView tvNetworkName = rootView.findViewById(R.id.tv_network_name);
        if (tvNetworkName == null) {
            throw missing(rootView, R.id.tv_network_name);
        }
        TextView tvIpInfo = rootView.findViewById(R.id.tv_ip_info);
        if (tvIpInfo == null) {
            throw missing(rootView, R.id.tv_ip_info);
        }
        TextView tvAppVersion = rootView.findViewById(R.id.tv_app_version);
        if (tvAppVersion == null) {
            throw missing(rootView, R.id.tv_app_version);
        }
        TextView tvDeviceInfo = rootView.findViewById(R.id.tv_device_info);
        if (tvDeviceInfo == null) {
            throw missing(rootView, R.id.tv_device_info);
        }
        TextView tvManufacturer = rootView.findViewById(R.id.tv_manufacturer);
        if (tvManufacturer == null) {
            throw missing(rootView, R.id.tv_manufacturer);
        }
        TextView tvSystemVersion = rootView.findViewById(R.id.tv_system_version);
        if (tvSystemVersion == null) {
            throw missing(rootView, R.id.tv_system_version);
        }
        TextView tvResolution = rootView.findViewById(R.id.tv_resolution);
        if (tvResolution == null) {
            throw missing(rootView, R.id.tv_resolution);
        }
        TextView tvExtraInfo = rootView.findViewById(R.id.tv_extra_info);
        if (tvExtraInfo == null) {
            throw missing(rootView, R.id.tv_extra_info);
        }
        return new FeedbackBinding((LinearLayout) rootView, tvQrTitle, tvQrTip, ivQrCode, pbQrLoading, tvNetworkName, tvIpInfo, tvAppVersion, tvDeviceInfo, tvManufacturer, tvSystemVersion, tvResolution, tvExtraInfo);
    }

    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: "
                + rootView.getResources().getResourceName(id));
    }
}
