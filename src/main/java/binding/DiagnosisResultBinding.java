package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.dalsaria.screencast.R;

/**
 * View binding of activity_diagnosis_result: result icon, title, description and two action buttons.
 */
public final class DiagnosisResultBinding {

    private final LinearLayout rootView;

    public final ImageView ivResult;

    public final TextView tvResultTitle;

    public final TextView tvResultDesc;

    public final Button btResult1;

    public final Button btResult2;

    private DiagnosisResultBinding(LinearLayout rootView, ImageView ivResult, TextView tvResultTitle, TextView tvResultDesc, Button btResult1, Button btResult2) {
        this.rootView = rootView;
        this.ivResult = ivResult;
        this.tvResultTitle = tvResultTitle;
        this.tvResultDesc = tvResultDesc;
        this.btResult1 = btResult1;
        this.btResult2 = btResult2;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static DiagnosisResultBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DiagnosisResultBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_diagnosis_result, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Binds an inflated activity_diagnosis_result layout; throws if a required view is missing. */
    public static DiagnosisResultBinding bind(View rootView) {
        ImageView ivResult = rootView.findViewById(R.id.iv_result);
        if (ivResult == null) {
            throw missing(rootView, R.id.iv_result);
        }
        TextView tvResultTitle = rootView.findViewById(R.id.tv_result_title);
        if (tvResultTitle == null) {
            throw missing(rootView, R.id.tv_result_title);
        }
        TextView tvResultDesc = rootView.findViewById(R.id.tv_result_desc);
        if (tvResultDesc == null) {
            throw missing(rootView, R.id.tv_result_desc);
        }
        Button btResult1 = rootView.findViewById(R.id.bt_result1);
        if (btResult1 == null) {
            throw missing(rootView, R.id.bt_result1);
        }
        Button btResult2 = rootView.findViewById(R.id.bt_result2);
        if (btResult2 == null) {
            throw missing(rootView, R.id.bt_result2);
        }
        return new DiagnosisResultBinding((LinearLayout) rootView, ivResult, tvResultTitle, tvResultDesc, btResult1, btResult2);
    }

    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: "
                + rootView.getResources().getResourceName(id));
    }
}
