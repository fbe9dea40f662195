/*
 * Shows a log-submission panel with a device-info list, a list of log entries, a QR code and one
 * button that drives log collection through the LogLoader singleton. loadData takes a
 * LogViewBuilder, passes it on to LogLoader, fills both adapters and the labels, and renders the
 * QR bitmap on a worker thread before posting it back to the view. The view registers itself as an
 * IProgressCallBack while it is built and unregisters when it is detached. The success and error
 * callbacks reset the upload flag and relabel the button, moving to the main thread when needed.
 * Focus and D-pad listeners keep remote focus between the button and the feedback area, and tell
 * LogAdapter whether to draw dark or light text.
 */
package com.zenderex.logupdate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.AdaptScreenUtils;
import com.zenderex.logupdate.logload.ErrorInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LogView extends ConstraintLayout implements IProgressCallBack {

    private Button tvGroupLoad;
    private View feedbackBackground;
    private NestedScrollView nsFeedbackContent;
    private ImageView ivQr;
    private RecyclerView rvFeedback;
    private TextView title;
    private TextView groupTitle;
    private TextView tvDescription;
    private RecyclerView recycler;
    private FrameLayout ffLogQrContext;

    /**
     * Created in initView() before setListener runs, so the focus listeners that use it never see
     * null.
     */
    private LogAdapter logAdapter;
    private DeviceInfoAdapter mDeviceInfoAdapter;
    /**
     * Set when a push starts and cleared only in success. It is volatile because the progress
     * callbacks are handled as if they may arrive off the main thread (see updateButton).
     */
    private volatile boolean isUpLoadLog;

    public LogView(Context context) {
        super(context);
        initView(context);
    }

    public LogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates view_log into this layout, looks up the children, then builds the adapters and
     * typefaces before attaching listeners. The order matters because several listeners
     * dereference logAdapter.
     */
    private void initView(Context context) {
        inflate(context, R.layout.view_log, this);

        tvGroupLoad = findViewById(R.id.tv_group_load);
        feedbackBackground = findViewById(R.id.feedback_background);
        nsFeedbackContent = findViewById(R.id.ns_feedback_content);
        ivQr = findViewById(R.id.iv_qr);
        rvFeedback = findViewById(R.id.rv_feedback);
        title = findViewById(R.id.title);
        groupTitle = findViewById(R.id.group_title);
        tvDescription = findViewById(R.id.tv_description);
        recycler = findViewById(R.id.recycler);
        ffLogQrContext = findViewById(R.id.ff_log_qr_context);

        initView();
        setListener();
    }

    /**
     * requestFocusFromTouch comes first so focus can be taken even while the device is in touch
     * mode, then requestFocus is called as well.
     */
    private static void requestFocus(View view) {
        view.requestFocusFromTouch();
        view.requestFocus();
    }

    private void setListener() {
        // Paired with removeProgressCallBack in onDetachedFromWindow, so LogLoader holds this view
        // only while it is attached.
        LogLoader.getInstance().addProgressCallBack(this);

        // The button has three states. If the label contains the text that only updateError sets,
        // the click retries the upload. If the cache is open, the click submits the logs unless an
        // upload is already running. Otherwise it opens the cache, writes a start marker, relabels
        // the button and notifies the log state.
        tvGroupLoad.setOnClickListener(view -> {
            if (tvGroupLoad.getText().toString().contains("失败")) {
                LogLoader.getInstance().tryAgainNow();
                return;
            }

            if (LogLoader.getInstance().hasOpenLogLoadCache()) {
                // Guards against a second push while one is in flight. A repeated click only shows
                // a toast until success clears the flag.
                if (!isUpLoadLog) {
                    isUpLoadLog = true;
                    LogLoader.write("结束收集日志，进行日志提交");
                    LogLoader.getInstance().push();
                } else {
                    Toast.makeText(getContext(), "正在上传中，请稍等", Toast.LENGTH_SHORT).show();
                }
            } else {
                LogLoader.getInstance().openLoadLoadCache();
                LogLoader.write("开始收集日志");
                updateButton();
                LogLoader.getInstance().notifyLogState(true);
            }
        });

        // When the button gains focus, the feedback background is deselected and the log list
        // switches to its unfocused colors. On gaining focus the button turns bold, returning
        // early with the typeface unchanged if no bold face is set. On losing focus it falls back
        // to the light face, or to the default when that is null.
        tvGroupLoad.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    feedbackBackground.setSelected(false);
                    logAdapter.setHasFocus(false);
                    logAdapter.notifyDataSetChanged();

                    if (LogLoader.getInstance().boldFaceType == null) {
                        return;
                    }

                    tvGroupLoad.setTypeface(LogLoader.getInstance().boldFaceType);
                } else {
                    if (LogLoader.getInstance().lightFaceType != null) {
                        tvGroupLoad.setTypeface(LogLoader.getInstance().lightFaceType);
                    } else {
                        tvGroupLoad.setTypeface(null);
                    }
                }
            }
        });

        // Handles ACTION_DOWN only. Up, right and down are consumed so focus cannot leave the
        // button that way, and left sends focus to the feedback scroll view. Every other key, and
        // every key release, returns false and keeps default handling.
        tvGroupLoad.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (KeyEvent.KEYCODE_DPAD_UP == i || KeyEvent.KEYCODE_DPAD_RIGHT == i || KeyEvent.KEYCODE_DPAD_DOWN == i) {
                        return true;
                    } else if (KeyEvent.KEYCODE_DPAD_LEFT == i) {
                        requestFocus(nsFeedbackContent);
                        return true;
                    }
                }

                return false;
            }
        });

        // The scroll container and the feedback list share this behaviour: whichever holds focus
        // highlights the background and flips the log text to dark colors.
        nsFeedbackContent.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                feedbackBackground.setSelected(b);
                logAdapter.setHasFocus(b);
                logAdapter.notifyDataSetChanged();
            }
        });

        rvFeedback.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                feedbackBackground.setSelected(b);
                logAdapter.setHasFocus(b);
                logAdapter.notifyDataSetChanged();
            }
        });

        // Consumes left presses so focus stays inside the feedback list, because the button lies
        // only to the right.
        rvFeedback.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (KeyEvent.KEYCODE_DPAD_LEFT == i) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * A null or empty string is treated as "". The call is skipped when the view already shows the
     * same text, so repeated binds do not reset identical text.
     */
    private static void setText(TextView view, String data) {
        if (TextUtils.isEmpty(data)) {
            data = "";
        }

        if (data.equals(view.getText().toString())) {
            return;
        }

        view.setText(data);
    }

    /**
     * Off the main thread it re-posts itself through tvGroupLoad.post, so the label is only ever
     * changed on the UI thread. The label reflects whether LogLoader's cache is currently open.
     */
    private void updateButton() {
        ALog.d(":updateButton");
        if (Looper.myLooper() == Looper.getMainLooper()) {
            boolean hasOpenLogLoadCache = LogLoader.getInstance().hasOpenLogLoadCache();
            tvGroupLoad.setText(hasOpenLogLoadCache ? "提交日志" : "开启日志");
        } else {
            tvGroupLoad.post(this::updateButton);
        }
    }

    /**
     * Sets the label that the click handler checks to decide on a retry, using the same
     * main-thread handoff as updateButton.
     */
    private void updateError() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            tvGroupLoad.setText("上报失败，正在重试");
        } else {
            tvGroupLoad.post(this::updateError);
        }
    }


    /**
     * Touches views and adapters directly, so it must be called on the main thread. Calling it
     * again replaces both lists; a null logInfoVms keeps the previous log list.
     */
    public void loadData(LogViewBuilder builder) {
        LogLoader.getInstance().setLogViewBuilder(builder);

        ArrayList<Data> mDataList = new ArrayList<>();

        Map<Integer, String> deviceInfoMap = builder.getDeviceInfoMap();
        // Integer keys are turned into display labels through Configuration.mInfo. For example,
        // setChannel stores key 2, so its row is labelled Configuration.mInfo.get(2). Entries with
        // an empty value produce no row.
        for (Map.Entry<Integer, String> entry : deviceInfoMap.entrySet()) {
            Integer key = entry.getKey();
            String value = entry.getValue();
            String calDeviceName = Configuration.mInfo.get(key);
            if (!TextUtils.isEmpty(value)) {
                mDataList.add(new Data(calDeviceName, value));
            }
        }

        Map<String, String> deviceExtraInfoMap = builder.getDeviceExtraInfoMap();
        // Extra rows need both a non-empty name and a non-empty value, and they come after the
        // standard rows in the order they were added.
        for (Map.Entry<String, String> entry : deviceExtraInfoMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                mDataList.add(new Data(key, value));
            }
        }

        // The adapter keeps this list itself, so the notify call is needed for RecyclerView to
        // redraw.
        mDeviceInfoAdapter.setData(mDataList);
        mDeviceInfoAdapter.notifyDataSetChanged();

        if (builder.logInfoVms != null) {
            logAdapter.setData(builder.logInfoVms);
            logAdapter.notifyDataSetChanged();
        }

        setText(title, builder.title);
        setText(groupTitle, builder.qrTitle);
        setText(tvDescription, builder.describeInfo);

        updateButton();

        // The bitmap is 420 pt square, converted to pixels, and built on a new thread. Only the
        // post touches ivQr. The white frame background is applied together with the image. A null
        // bitmap from createQRCodeBitmap simply clears the image.
        if (!TextUtils.isEmpty(builder.qrInfo)) {
            new Thread(() -> {
                int size = AdaptScreenUtils.pt2Px(420);
                Bitmap qrCodeBitmap = QRCodeUtil.createQRCodeBitmap(builder.qrInfo, size, size);
                ivQr.post(() -> {
                    ivQr.setImageBitmap(qrCodeBitmap);
                    ffLogQrContext.setBackground(ContextCompat.getDrawable(ivQr.getContext(), R.drawable.shape_log_qr_white_background));
                });
            }).start();
        }

        // Focus is requested once now and again from the message queue, after any pending work
        // queued earlier on it has run.
        requestFocus(tvGroupLoad);
        post(() -> requestFocus(tvGroupLoad));
    }

    /**
     * Both lists use vertical LinearLayoutManagers with nested scrolling turned off. The device
     * list gets no top gap and a 10-unit gap between rows. The log list gets a 20-unit top gap and
     * the same 10-unit row gap, both scaled by display density through px2dp. The bold and light
     * typefaces are applied only when LogLoader has them; otherwise the layout defaults remain.
     */
    private void initView() {
        mDeviceInfoAdapter = new DeviceInfoAdapter();
        recycler.setAdapter(mDeviceInfoAdapter);
        recycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recycler.addItemDecoration(new SpacesItemDecoration(0, SpacesItemDecoration.px2dp(10f)));
        recycler.setNestedScrollingEnabled(false);

        logAdapter = new LogAdapter();
        rvFeedback.setAdapter(logAdapter);
        rvFeedback.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rvFeedback.addItemDecoration(new SpacesItemDecoration(SpacesItemDecoration.px2dp(20f), SpacesItemDecoration.px2dp(10f)));
        rvFeedback.setNestedScrollingEnabled(false);

        if (LogLoader.getInstance().boldFaceType != null) {
            groupTitle.setTypeface(LogLoader.getInstance().boldFaceType);
            title.setTypeface(LogLoader.getInstance().boldFaceType);
        }

        if (LogLoader.getInstance().lightFaceType != null) {
            tvGroupLoad.setTypeface(LogLoader.getInstance().lightFaceType);
            tvDescription.setTypeface(LogLoader.getInstance().lightFaceType);
        }

    }

    /**
     * Unregisters so LogLoader stops calling back into a view that is no longer attached.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogLoader.getInstance().removeProgressCallBack(this);
    }

    /**
     * Only relabels the button into its retry state; the next click then calls tryAgainNow.
     */
    @Override
    public void error(ErrorInfo errorInfo) {
        updateError();
    }

    @Override
    public void onProgress(long current, long total) {
    }

    @Override
    public void start(String filePath) {

    }

    /**
     * Closing the cache before updateButton makes the label return to the "open log" text, so the
     * next click starts a new collection.
     */
    @Override
    public void success(String s, String url) {
        isUpLoadLog = false;
        LogLoader.getInstance().closeLogLoadCache();
        updateButton();
    }


    /**
     * Sets the typeface in both branches, so the title and message use either the light face or
     * the explicit default.
     */
    public static class DeviceInfoViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView msg;

        public DeviceInfoViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            msg = view.findViewById(R.id.msg);

            if (LogLoader.getInstance().lightFaceType != null) {
                title.setTypeface(LogLoader.getInstance().lightFaceType);
                msg.setTypeface(LogLoader.getInstance().lightFaceType);
            } else {
                title.setTypeface(null);
                msg.setTypeface(null);
            }
        }
    }

    /**
     * Binds key/value pairs as "key:" plus the value.
     */
    public static class DeviceInfoAdapter extends RecyclerView.Adapter<DeviceInfoViewHolder> {
        private List<Data> mData = new ArrayList<>();

        @Override
        public int getItemCount() {
            return mData.size();
        }

        @Override
        public void onBindViewHolder(DeviceInfoViewHolder holder, int position) {
            Data data = mData.get(position);
            String calDeviceName = data.getKey();
            String value = data.getValue();
            setText(holder.title, calDeviceName + ":");
            setText(holder.msg, value);
            // The UUID row's value gets the primary color and every other row gets the subtitle
            // color. Both branches set a color because holders are recycled between rows.
            if (TextUtils.equals(calDeviceName, "UUID")) {
                holder.msg.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.color_log_primary));
            } else {
                holder.msg.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.device_text_item_subtitle));
            }
        }

        @Override
        public DeviceInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DeviceInfoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_info, parent, false));
        }

        /**
         * Stores the caller's list reference without copying it; the caller must notify the
         * adapter afterwards.
         */
        public DeviceInfoAdapter setData(List<Data> data) {
            mData = data;
            return this;
        }
    }

    /**
     * Uses the bold face for the title and the light face for the subtitle, and resets to the
     * default when either face is missing.
     */
    public static class LogViewHolder extends RecyclerView.ViewHolder {
        private final TextView title;
        private final TextView subTitle;

        public LogViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            subTitle = view.findViewById(R.id.subtitle);

            if (LogLoader.getInstance().boldFaceType != null) {
                title.setTypeface(LogLoader.getInstance().boldFaceType);
            } else {
                title.setTypeface(null);
            }

            if (LogLoader.getInstance().lightFaceType != null) {
                subTitle.setTypeface(LogLoader.getInstance().lightFaceType);
            } else {
                subTitle.setTypeface(null);
            }
        }
    }

    /**
     * Log rows whose text colors depend on hasFocus, which LogView sets from the focus listeners
     * before calling notifyDataSetChanged.
     */
    public static class LogAdapter extends RecyclerView.Adapter<LogViewHolder> {
        public List<LogInfoVm> data = new ArrayList<>();
        private boolean hasFocus = false;


        @Override
        public int getItemCount() {
            return data.size();
        }

        @Override
        public void onBindViewHolder(LogViewHolder viewHolder, int position) {
            LogInfoVm logInfoVm = data.get(position);
            String dateId = logInfoVm.getTitle();
            String title = logInfoVm.getSubTitle();

            setText(viewHolder.title, dateId);
            setText(viewHolder.subTitle, title);

            // The first row's title is larger (40 pt against 30 pt, converted to pixels). Both
            // branches set the size because a recycled holder may have come from row 0.
            if (position == 0) {
                viewHolder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, AdaptScreenUtils.pt2Px(40));
            } else {
                viewHolder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, AdaptScreenUtils.pt2Px(30));
            }
            // When focused, the title is black and the subtitle translucent black for the selected
            // background; otherwise the title is white and the subtitle translucent white.
            if (hasFocus) {
                viewHolder.title.setTextColor(Color.parseColor("#000000"));
                viewHolder.subTitle.setTextColor(Color.parseColor("#99000000"));
            } else {
                viewHolder.title.setTextColor(Color.parseColor("#FFFFFF"));
                viewHolder.subTitle.setTextColor(Color.parseColor("#99FFFFFF"));
            }
        }

        @Override
        public LogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new LogViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_log, parent, false));
        }

        public LogAdapter setData(List<LogInfoVm> data) {
            this.data = data;
            return this;
        }

        public LogAdapter setHasFocus(boolean hasFocus) {
            this.hasFocus = hasFocus;
            return this;
        }
    }

    /**
     * Mutable key/value pair used as one device-info row; the key is the label and the value the
     * displayed text.
     */
    public static class Data implements Serializable {
        private String key;
        private String value;

        public Data(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        public Data setKey(String key) {
            this.key = key;
            return this;
        }

        public Data setValue(String value) {
            this.value = value;
            return this;
        }
    }
}
