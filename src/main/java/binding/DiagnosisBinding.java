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
 * View binding of activity_net_diagnosis: the four diagnosis steps, the four steps of a connected phone's checks, the hint, the local IP, the contact QR code with its loading indicator and the suggestions button.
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

    /** The suggestions button, under the name the finish step uses. */
    public final Button btDiagnosis;

    /** The QR code column and the state mark on the QR code. */
    public final View groupQr;

    public final ImageView ivQrState;

    /** The steps of a connected phone's checks, hidden until a phone connects. */
    public final View groupMobileDiagnosis;

    public final TextView tvDiagnosisTip;

    public final NetDiagnosisStepView stepDeviceModel;

    public final NetDiagnosisStepView stepAirplayServer;

    public final NetDiagnosisStepView stepCastServer;

    public final NetDiagnosisStepView stepDlna;

    private DiagnosisBinding(LinearLayout rootView, NetDiagnosisStepView stepDevice, NetDiagnosisStepView stepConnect, NetDiagnosisStepView stepService, NetDiagnosisStepView stepQr, TextView tvHint, TextView tvLocalIp, ImageView qrCode, ProgressBar pbQrLoading, Button btSuggestions, View groupQr, ImageView ivQrState, View groupMobileDiagnosis, TextView tvDiagnosisTip, NetDiagnosisStepView stepDeviceModel, NetDiagnosisStepView stepAirplayServer, NetDiagnosisStepView stepCastServer, NetDiagnosisStepView stepDlna) {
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
        this.btDiagnosis = btSuggestions;
        this.groupQr = groupQr;
        this.ivQrState = ivQrState;
        this.groupMobileDiagnosis = groupMobileDiagnosis;
        this.tvDiagnosisTip = tvDiagnosisTip;
        this.stepDeviceModel = stepDeviceModel;
        this.stepAirplayServer = stepAirplayServer;
        this.stepCastServer = stepCastServer;
        this.stepDlna = stepDlna;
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
        View groupQr = rootView.findViewById(R.id.group_qr);
        if (groupQr == null) {
            throw missing(rootView, R.id.group_qr);
        }
        ImageView ivQrState = rootView.findViewById(R.id.iv_qr_state);
        if (ivQrState == null) {
            throw missing(rootView, R.id.iv_qr_state);
        }
        View groupMobileDiagnosis = rootView.findViewById(R.id.group_mobile_diagnosis);
        if (groupMobileDiagnosis == null) {
            throw missing(rootView, R.id.group_mobile_diagnosis);
        }
        TextView tvDiagnosisTip = rootView.findViewById(R.id.tv_diagnosis_tip);
        if (tvDiagnosisTip == null) {
            throw missing(rootView, R.id.tv_diagnosis_tip);
        }
        NetDiagnosisStepView stepDeviceModel = rootView.findViewById(R.id.step_device_model);
        if (stepDeviceModel == null) {
            throw missing(rootView, R.id.step_device_model);
        }
        NetDiagnosisStepView stepAirplayServer = rootView.findViewById(R.id.step_airplay_server);
        if (stepAirplayServer == null) {
            throw missing(rootView, R.id.step_airplay_server);
        }
        NetDiagnosisStepView stepCastServer = rootView.findViewById(R.id.step_cast_server);
        if (stepCastServer == null) {
            throw missing(rootView, R.id.step_cast_server);
        }
        NetDiagnosisStepView stepDlna = rootView.findViewById(R.id.step_dlna);
        if (stepDlna == null) {
            throw missing(rootView, R.id.step_dlna);
        }
        return new DiagnosisBinding((LinearLayout) rootView, stepDevice, stepConnect, stepService, stepQr, tvHint, tvLocalIp, qrCode, pbQrLoading, btSuggestions, groupQr, ivQrState, groupMobileDiagnosis, tvDiagnosisTip, stepDeviceModel, stepAirplayServer, stepCastServer, stepDlna);
    }

    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: "
                + rootView.getResources().getResourceName(id));
    }
}
