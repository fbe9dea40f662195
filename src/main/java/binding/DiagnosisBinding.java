package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.dalsaria.screencast.R;
import com.dalsaria.screencast.widget.NetDiagnosisStepView;

/**
 * View binding of activity_net_diagnosis: the four diagnosis steps, the hint, the local IP, the contact QR code with its loading indicator and the suggestions button.
 */
public final class DiagnosisBinding {

    private final LinearLayout rootView;

    public final NetDiagnosisStepView stepDevice;

    public final NetDiagnosisStepView stepConnect;

    public final NetDiagnosisStepView stepService;

    public final NetDiagnosisStepView stepQr;

    public final TextView tvHint;

    public final TextView tvLocalIp;

    public final ImageView qrCode;

    public final ProgressBar pbQrLoading;

    public final Button btSuggestions;

    /** The four steps in screen order (device, connect, service, QR), under the names the step dispatcher uses. */
    public final NetDiagnosisStepView step1;

    public final NetDiagnosisStepView step2;

    public final NetDiagnosisStepView step3;

    public final NetDiagnosisStepView step4;

    /** The contact QR code, under the name the image dispatcher uses. */
    public final ImageView qrImage;

    private DiagnosisBinding(LinearLayout rootView, NetDiagnosisStepView stepDevice, NetDiagnosisStepView stepConnect, NetDiagnosisStepView stepService, NetDiagnosisStepView stepQr, TextView tvHint, TextView tvLocalIp, ImageView qrCode, ProgressBar pbQrLoading, Button btSuggestions) {
        this.rootView = rootView;
        this.stepDevice = stepDevice;
        this.stepConnect = stepConnect;
        this.stepService = stepService;
        this.stepQr = stepQr;
        this.tvHint = tvHint;
        this.tvLocalIp = tvLocalIp;
        this.qrCode = qrCode;
        this.pbQrLoading = pbQrLoading;
        this.btSuggestions = btSuggestions;
        this.step1 = stepDevice;
        this.step2 = stepConnect;
        this.step3 = stepService;
        this.step4 = stepQr;
        this.qrImage = qrCode;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static DiagnosisBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DiagnosisBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_net_diagnosis, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Binds an inflated activity_net_diagnosis layout; throws if a required view is missing. */
    public static DiagnosisBinding bind(View rootView) {
        NetDiagnosisStepView stepDevice = rootView.findViewById(R.id.step_device);
        if (stepDevice == null) {
            throw missing(rootView, R.id.step_device);
        }
        NetDiagnosisStepView stepConnect = rootView.findViewById(R.id.step_connect);
        if (stepConnect == null) {
            throw missing(rootView, R.id.step_connect);
        }
        NetDiagnosisStepView stepService = rootView.findViewById(R.id.step_service);
        if (stepService == null) {
            throw missing(rootView, R.id.step_service);
        }
        NetDiagnosisStepView stepQr = rootView.findViewById(R.id.step_qr);
        if (stepQr == null) {
            throw missing(rootView, R.id.step_qr);
        }
        TextView tvHint = rootView.findViewById(R.id.tv_hint);
        if (tvHint == null) {
            throw missing(rootView, R.id.tv_hint);
        }
        TextView tvLocalIp = rootView.findViewById(R.id.tv_local_ip);
        if (tvLocalIp == null) {
            throw missing(rootView, R.id.tv_local_ip);
        }
        ImageView qrCode = rootView.findViewById(R.id.qr_code);
        if (qrCode == null) {
            throw missing(rootView, R.id.qr_code);
        }
        ProgressBar pbQrLoading = rootView.findViewById(R.id.pb_qr_loading);
        if (pbQrLoading == null) {
            throw missing(rootView, R.id.pb_qr_loading);
        }
        Button btSuggestions = rootView.findViewById(R.id.bt_suggestions);
        if (btSuggestions == null) {
            throw missing(rootView, R.id.bt_suggestions);
        }
        return new DiagnosisBinding((LinearLayout) rootView, stepDevice, stepConnect, stepService, stepQr, tvHint, tvLocalIp, qrCode, pbQrLoading, btSuggestions);
    }

    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: "
                + rootView.getResources().getResourceName(id));
    }
}
