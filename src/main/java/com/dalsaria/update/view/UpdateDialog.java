/*
 * Runs an app-update prompt as an Activity and carries the user through a direct APK download, a
 * download of the market app, or a jump into the market app's detail page. onCreate reads the
 * update description and flags from the launching Intent in initData, then initViews and
 * initButtons pick one of several button layouts from those flags. Download status arrives through
 * an observer on a shared subject; it updates the progress bar, and on failure or completion it
 * posts message codes to the Handler. The Handler swaps the buttons for the progress bar and back,
 * using visibilityMap so the layout chosen at start is restored. Finished APKs are handed to
 * ApkInstaller, and onResume can retry that install.
 */
package com.dalsaria.update.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsaria.downloader.entities.DownloadEntry;
import com.dalsaria.update.ActivityStack;
import com.dalsaria.screencast.R;
import com.dalsaria.update.Update;
import com.dalsaria.update.bean.UpdateInfo;
import com.dalsaria.update.net.DownloadStarter;
import com.dalsaria.update.util.ApkInstaller;
import com.dalsaria.update.util.DimenUtil;
import com.dalsaria.update.util.LayoutUtil;
import logging.Logger;
import com.dalsaria.update.util.UpdateHelper;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import download.DownloadConfig;
import download.DownloadManager2;

import watcher.DownloadObserver;
import watcher.DownloadSubject;

/**
 * One instance handles clicks for all four buttons and focus changes for the skip button and the
 * content view, telling the sender apart by reference comparison.
 */
public class UpdateDialog extends Activity implements View.OnClickListener, View.OnFocusChangeListener {
    private TextView contentView;
    /**
     * Set only when a download finishes; installIfPermitted reinstalls this file on resume when
     * the stored permission flag is nonzero.
     */
    private File apkFile;
    private Button nowButton, marketButton, cancelButton;
    /**
     * Comes from the IS_SYSTEM_APP extra, defaulting to false; onKeyDown uses it to decide whether
     * Back during a forced update exits the app.
     */
    private boolean systemApp;
    /**
     * The update's detail URL, passed to the market app when PackageAddedReceiver sees it
     * installed.
     */
    public String downloadUrl;
    /**
     * True while the market app itself is being downloaded; it selects message code 4 instead of 2
     * on completion and picks the error toast for code 3.
     */
    private Boolean downloadingFromMarket = false;
    /**
     * Becomes true only when updateMdl is "1"; any value other than "1" or "0" leaves it false.
     */
    private Boolean forceUpdate = false;
    /**
     * Starts as an empty instance and is replaced in initData by the Intent's serialized extra.
     */
    private UpdateInfo updateInfo = new UpdateInfo();
    /**
     * Assigned to this in initData and used as the Context everywhere, so it is null until
     * initData has run.
     */
    private UpdateDialog activity;
    private PackageAddedReceiver packageReceiver;
    private TextView timeView;
    /**
     * Maps each button or icon to the visibility initButtons chose for it; views absent from the
     * map, such as timeView, keep their visibility while the download toggles the buttons.
     */
    private Map<View, Integer> visibilityMap = new HashMap<>();
    /**
     * Cleared only by the default branch of the isMktUpt switch, so it is false only when that
     * value is neither "1" nor "0".
     */
    private Boolean canSkip = true;
    private TextView progressText;
    private RoundDrawableProgressBar progressBar;
    private ImageView skipIcon;
    private Button skipButton;
    /**
     * Toggled by the skip button; when set, finish appends this update's code to the stored skip
     * list.
     */
    private boolean skipChecked;
    /**
     * Boxed but assigned in every branch of the isMktUpt switch, so initButtons can unbox it
     * without seeing null.
     */
    private Boolean silentInstall;

    /**
     * Message codes: 1 hides the buttons and shows the progress bar, 2 restores them after a
     * direct download, 3 restores them after a failure, and 4 restores them after the market app
     * download; the no-argument constructor binds the Handler to the thread building the Activity.
     */
    @SuppressLint("HandlerLeak")
    private android.os.Handler handler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            Button appropriateButton = null;
            switch (msg.what) {
                case 1:
                    setButtonVisibility(UpdateDialog.this, false);
                    break;
                case 2:
                    setButtonVisibility(UpdateDialog.this, true);
                    nowButton.setText(R.string.dbup_right_away);
                    appropriateButton = nowButton;
                    break;

                // On failure of the direct download, a skippable update offers retry on the now
                // button; otherwise focus goes to the market button, because the now button is
                // hidden when canSkip is false.
                case 3:
                    setButtonVisibility(UpdateDialog.this, true);
                    if (!downloadingFromMarket) {
                        Toast.makeText(activity, R.string.dbup_download_err, Toast.LENGTH_SHORT).show();
                        if (canSkip) {
                            nowButton.setText(R.string.dbup_retry);
                            appropriateButton = nowButton;
                        } else {
                            appropriateButton = marketButton;
                        }

                    } else {
                        Toast.makeText(activity, R.string.dbup_download_mk_err, Toast.LENGTH_SHORT).show();
                        marketButton.setText(R.string.dbup_to_market);
                        appropriateButton = marketButton;
                    }
                    break;
                case 4:
                    setButtonVisibility(UpdateDialog.this, true);
                    marketButton.setText(R.string.dbup_to_market);
                    appropriateButton = marketButton;
                    break;
            }
            // Focus is requested only after the visibilities are restored, so it lands on a button
            // that is visible again.
            if (appropriateButton != null) {
                appropriateButton.requestFocus();
            }
        }
    };
    /**
     * Every listed in-progress status just moves the bar; the cast truncates, so a progress of
     * 42.7 shows 42.
     */
    private DownloadObserver downloadObserver = new DownloadObserver() {
        @Override
        public void onDownloadChanged(DownloadEntry apkdown) {
            if (apkdown == null) {
                return;
            }
            switch (apkdown.status) {
                case waiting:
                case connecting:
                case downloading:
                case idle:
                case pauseding:
                case resumed:
                    setProgress(UpdateDialog.this, (int) apkdown.progress);
                    Logger.log("progress" + (int) apkdown.progress);
                    break;
                case completed:
                    setProgress(UpdateDialog.this, 100);
                    Logger.log("completed");
                    DownloadManager2 downloadManager = DownloadManager2.getInstance(getActivity(UpdateDialog.this));
                    // Builds a default config when none exists, so getDownloadFile below has a
                    // config to resolve the saved file path from the entry's URL.
                    if (downloadManager.config == null) {
                        downloadManager.config = new DownloadConfig("DalsariaDownload", 2, 1, 1000, true,
                                downloadManager.context);
                    }
                    File file = downloadManager.config.getDownloadFile(UpdateDialog.getActivity(UpdateDialog.this), apkdown.url);
                    Logger.log("file:" + file.getPath());
                    onDownloadComplete(UpdateDialog.this, file);
                    break;
                // Any status not listed above counts as a failure: the manager is released and
                // code 3 restores the buttons with an error toast.
                default:
                    DownloadManager2.getInstance(getActivity(UpdateDialog.this)).release();
                    Logger.log("下载失败：" + apkdown.url);
                    Message message = new Message();
                    message.what = 3;
                    handler.sendMessage(message);
                    break;
            }
        }

    };

    /**
     * Runs super.finish first, then persists the skip choice. The comma-separated "skip" string in
     * the "isSkip" preferences gains one entry per code: an empty value and code 105 give ",105",
     * then code 206 gives ",105,206". A code the string already contains is not written again.
     */
    @Override
    public void finish() {
        super.finish();
        if (skipChecked) {
            UpdateHelper.report(activity, updateInfo, 3, false);
            SharedPreferences sp = getSharedPreferences("isSkip", 0);
            SharedPreferences.Editor editor = sp.edit();
            String skip = sp.getString("skip", "");
            if (!skip.contains(updateInfo.getCode())) {
                skip = skip + "," + String.valueOf(updateInfo.getCode());
                editor.putString("skip", skip);
                Logger.log("onClick", "skip" + skip);
                editor.apply();
            }
        }
    }

    /**
     * Undoes what initData set up: the package receiver is unregistered and the observer removed,
     * so no callback reaches a destroyed dialog. Exceptions from release and from the external
     * callback are caught, so one failing step does not skip the others.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        activity.unregisterReceiver(packageReceiver);
        // 确保下载管理器已初始化
        DownloadManager2.getInstance(activity);
        DownloadSubject.getInstance().deleteObserver(downloadObserver);
        try {
            DownloadManager2.getInstance(activity).release();
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        try {
            if (Update.updateCallback!=null){
                Update.updateCallback.onUpdateDialogDismiss();
            }
        }catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    /**
     * Places every view through LayoutUtil.createParams and DimenUtil scaling, and fills the texts
     * from updateInfo, which is why it must run after initData.
     */
    @SuppressLint("SetTextI18n")
    private void initViews() {
        ImageView topImg = findViewById(R.id.iv_update_top);
        topImg.setLayoutParams(LayoutUtil.createParams(460, 200, 1000, 195));
        RelativeLayout rlTop = findViewById(R.id.rl_top);
        View divider = findViewById(R.id.tv_divider);

        contentView = findViewById(R.id.tv_content);
        TextView versionView = findViewById(R.id.tv_version);
        timeView = findViewById(R.id.tv_ts);

        rlTop.setBackgroundDrawable(LayoutUtil.createRoundRect(Color.parseColor("#D1DDE8"), DimenUtil.scaleWidth(4)));
        rlTop.setLayoutParams(LayoutUtil.createParams(460, 245, 998, 725));
        RelativeLayout.LayoutParams dividerLp = new RelativeLayout.LayoutParams(1, DimenUtil.scaleHeight(260));
        dividerLp.setMargins(DimenUtil.scaleHeight(260), DimenUtil.scaleHeight(200), 0, 0);
        divider.setLayoutParams(dividerLp);
        RelativeLayout.LayoutParams contentLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentLp.addRule(RelativeLayout.BELOW, divider.getId());
        contentLp.setMargins(DimenUtil.scaleWidth(54), DimenUtil.scaleHeight(22), DimenUtil.scaleWidth(54), 0);
        contentView.setTextSize(DimenUtil.scaleTextSize(30));
        contentView.setLayoutParams(LayoutUtil.createParams(291, 200, 640, 247));
        // The size line and the update log are joined with line breaks in one TextView, which
        // scrolls when the log is long.
        String text = getString(R.string.dbup_size) + "：" + updateInfo.getSize() + "\n更新说明：" + "\n" + updateInfo.getUpdateLog();
        contentView.setText(text);
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Making the text focusable lets D-pad focus land on it so its contents can scroll;
        // onFocusChange widens the scrollbar while it is focused.
        contentView.setFocusable(true);
        contentView.setOnFocusChangeListener(this);
        contentView.setScrollBarSize(DimenUtil.scaleWidth(2));
        contentView.setScrollbarFadingEnabled(false);


        versionView.setTextSize(DimenUtil.scaleTextSize(30));
        versionView.setLayoutParams(LayoutUtil.createParams(80, 370, 150, RelativeLayout.LayoutParams.MATCH_PARENT));
        versionView.setText("V" + updateInfo.getNewVersion());
        timeView.setTextSize(DimenUtil.scaleTextSize(28));
        timeView.setLayoutParams(LayoutUtil.createParams(291, 495, 504, RelativeLayout.LayoutParams.MATCH_PARENT));
        timeView.bringToFront();

        progressText = findViewById(R.id.tv_download_progress);
        progressText.setLayoutParams(LayoutUtil.createParams(0, 630, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        progressText.setTextSize(DimenUtil.scaleTextSize(30));

        final ImageView appIcon = findViewById(R.id.iv_app_icon);
        appIcon.setLayoutParams(LayoutUtil.createParams(80, 200, 150, 150));
        // The icon loads asynchronously; a null drawable leaves the layout's default image in
        // place.
        LayoutUtil.loadImage(updateInfo.getAppico(), UpdateDialog.this,
                new LayoutUtil.ImageCallback() {
                    @Override
                    public void onImageLoaded(String url, Drawable drawable) {
                        if (drawable != null) {
                            appIcon.setImageDrawable(drawable);
                        }
                    }
                });
        progressBar = findViewById(R.id.pb_download_progress);
        progressBar.setLayoutParams(LayoutUtil.createParams(90, 590, 820, 20));
        // A maximum of 100 matches the percentage values passed to updateProgress.
        progressBar.setMax(100);

        // Runs last because initButtons changes timeView, which is looked up above.
        initButtons();

    }

    /**
     * Chooses one of five layouts from forceUpdate, silentInstall and canSkip, for example forced,
     * not silent, not skippable: only the market button shows, centered and focused. Every
     * visibility set on a button or the skip icon is also written to visibilityMap, so restoring
     * after a download rebuilds exactly this layout.
     */
    private void initButtons() {
        initSkipButton();
        initNowButton();
        initMarketButton();
        initCancelButton();
        if (forceUpdate) {
            nowButton.setTextSize(DimenUtil.scaleTextSize(42));
            marketButton.setTextSize(DimenUtil.scaleTextSize(42));
            skipButton.setVisibility(View.GONE);
            skipIcon.setVisibility(View.GONE);
            visibilityMap.put(skipButton, View.GONE);
            visibilityMap.put(skipIcon, View.GONE);
            // timeView is shown only for forced updates and is never put in visibilityMap.
            timeView.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);
            visibilityMap.put(cancelButton, View.GONE);
            // In silent mode the market button is hidden and the now button sits alone in the
            // center.
            if (silentInstall) {
                marketButton.setVisibility(View.GONE);
                nowButton.setVisibility(View.VISIBLE);
                visibilityMap.put(marketButton, View.GONE);
                visibilityMap.put(nowButton, View.VISIBLE);
                nowButton.setLayoutParams(LayoutUtil.createParams(360, 570, 280, 100));
                nowButton.requestFocus();
            } else {
                marketButton.setVisibility(View.VISIBLE);
                visibilityMap.put(marketButton, View.VISIBLE);
                if (canSkip) {//露出立即安装更新按钮
                    nowButton.setVisibility(View.VISIBLE);
                    visibilityMap.put(nowButton, View.VISIBLE);
                    nowButton.requestFocus();
                    nowButton.setLayoutParams(LayoutUtil.createParams(145, 570, 280, 100));
                    marketButton.setLayoutParams(LayoutUtil.createParams(455, 570, 400, 100));

                } else {//去掉立即更新按钮
                    marketButton.setLayoutParams(LayoutUtil.createParams(326, 570, 400, 100));
                    nowButton.setVisibility(View.GONE);
                    visibilityMap.put(nowButton, View.GONE);
                    marketButton.requestFocus();
                }
            }
        } else {
            // A non-forced update always offers skip and cancel; the text sizes and positions
            // below depend on how many other buttons share the row.
            skipButton.setVisibility(View.VISIBLE);
            skipIcon.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            visibilityMap.put(skipButton, View.VISIBLE);
            visibilityMap.put(skipIcon, View.VISIBLE);
            visibilityMap.put(cancelButton, View.VISIBLE);
            timeView.setVisibility(View.GONE);
            // Silent, non-forced: now and cancel sit side by side and the market button is hidden.
            if (silentInstall) {
                nowButton.setVisibility(View.VISIBLE);
                visibilityMap.put(nowButton, View.VISIBLE);
                cancelButton.setTextSize(DimenUtil.scaleTextSize(42));
                nowButton.setTextSize(DimenUtil.scaleTextSize(42));
                marketButton.setVisibility(View.GONE);
                visibilityMap.put(marketButton, View.GONE);
                cancelButton.setLayoutParams(LayoutUtil.createParams(515, 570, 280, 100));
                nowButton.setLayoutParams(LayoutUtil.createParams(205, 570, 280, 100));
                nowButton.requestFocus();

            } else {
                marketButton.setVisibility(View.VISIBLE);
                visibilityMap.put(marketButton, View.VISIBLE);
                // Skippable, non-forced: three buttons share the row at the smaller size 36, with
                // the now button on the left holding focus.
                if (canSkip) {
                    marketButton.setTextSize(DimenUtil.scaleTextSize(36));
                    nowButton.setTextSize(DimenUtil.scaleTextSize(36));
                    cancelButton.setTextSize(DimenUtil.scaleTextSize(36));
                    marketButton.setLayoutParams(LayoutUtil.createParams(326, 570, 348, 100));
                    cancelButton.setLayoutParams(LayoutUtil.createParams(704, 570, 204, 100));
                    nowButton.setLayoutParams(LayoutUtil.createParams(92, 570, 204, 100));

                    nowButton.setVisibility(View.VISIBLE);
                    visibilityMap.put(nowButton, View.VISIBLE);
                    nowButton.requestFocus();
                } else {
                    nowButton.setVisibility(View.GONE);
                    visibilityMap.put(nowButton, View.GONE);
                    marketButton.setTextSize(DimenUtil.scaleTextSize(42));
                    cancelButton.setTextSize(DimenUtil.scaleTextSize(42));
                    marketButton.setLayoutParams(LayoutUtil.createParams(145, 570, 400, 100));
                    cancelButton.setLayoutParams(LayoutUtil.createParams(575, 570, 280, 100));

                    marketButton.requestFocus();
                }
            }
        }

    }

    /**
     * The left padding leaves room for skipIcon, which is placed over the button's left part; the
     * focus listener keeps that icon in step with focus and the checked state.
     */
    private void initSkipButton() {
        skipIcon = findViewById(R.id.iv_update_skip);
        skipIcon.setLayoutParams(LayoutUtil.createParams(360, 490, 40, 40));
        skipButton = findViewById(R.id.btn_gone);
        skipButton.setOnFocusChangeListener(this);
        skipButton.setOnClickListener(this);
        skipButton.setLayoutParams(LayoutUtil.createParams(330, 470, 340, 80));
        skipButton.setPadding(DimenUtil.scaleWidth(86), 0, 0, 0);
        skipButton.setTextSize(DimenUtil.scaleTextSize(28));
        skipButton.setBackgroundDrawable(
                LayoutUtil.createSelector(
                        LayoutUtil.createGradient(
                                Color.parseColor("#2FA0E3"), Color.parseColor("#1CC2C1"), DimenUtil.scaleWidth(4)),
                        LayoutUtil.createRoundRect(0, DimenUtil.scaleWidth(4))
                )
        );
    }

    /**
     * Unlike the skip button, this one gets only a click listener, so focus does not change
     * anything else.
     */
    private void initNowButton() {
        nowButton = findViewById(R.id.btn_now);
        nowButton.setOnClickListener(this);
        nowButton.setBackgroundDrawable(
                LayoutUtil.createSelector(
                        LayoutUtil.createGradient(
                                Color.parseColor("#2FA0E3"), Color.parseColor("#1CC2C1"), DimenUtil.scaleWidth(4)),
                        LayoutUtil.createRoundRect(Color.parseColor("#ffffff"), DimenUtil.scaleWidth(4))
                )
        );
    }

    private void initMarketButton() {
        marketButton = findViewById(R.id.btn_market);
        marketButton.setBackgroundDrawable(
                LayoutUtil.createSelector(
                        LayoutUtil.createGradient(
                                Color.parseColor("#2FA0E3"), Color.parseColor("#1CC2C1"), DimenUtil.scaleWidth(4)),
                        LayoutUtil.createRoundRect(Color.parseColor("#ffffff"), DimenUtil.scaleWidth(4))
                )
        );
        marketButton.setOnClickListener(this);
    }

    private void initCancelButton() {
        cancelButton = findViewById(R.id.btn_cancel);
        cancelButton.setBackgroundDrawable(
                LayoutUtil.createSelector(
                        LayoutUtil.createGradient(
                                Color.parseColor("#2FA0E3"), Color.parseColor("#1CC2C1"), DimenUtil.scaleWidth(4)),
                        LayoutUtil.createRoundRect(Color.parseColor("#ffffff"), DimenUtil.scaleWidth(4))
                )
        );
        cancelButton.setOnClickListener(this);
    }

    /**
     * Reads the Intent extras into fields and sets up the download listeners. The string switches
     * map "1" and "0" to flags; for isMktUpt any other value turns off both skipping and silent
     * install.
     */
    private void initData() {
        activity = this;
        Intent intent = getIntent();
        updateInfo = (UpdateInfo) intent.getSerializableExtra("apkMessage");
        systemApp = intent.getBooleanExtra("IS_SYSTEM_APP", false);
        downloadUrl = updateInfo.getDetailUrl();
        String updateMdl = updateInfo.getUpdateMdl();
        switch (updateMdl) {
            case "1":
                forceUpdate = true;
                break;
            case "0":
                forceUpdate = false;
                break;
        }
        String isMktUpt = updateInfo.getIsMktUpt();
        switch (isMktUpt) {
            case "1":
                silentInstall = false;
                break;
            case "0":
                silentInstall = true;
                break;
            default:
                canSkip = silentInstall = false;
                break;
        }

        packageReceiver = new PackageAddedReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // Package broadcasts carry a package: URI, so without this data scheme the filter would
        // never match them.
        filter.addDataScheme("package");
        // Registered here and unregistered in onDestroy; both use activity as the Context.
        activity.registerReceiver(packageReceiver, filter);
        // 确保下载管理器已初始化
        DownloadManager2.getInstance(activity);
        // From here the shared subject reports download changes to downloadObserver until
        // onDestroy removes it.
        DownloadSubject.getInstance().addObserver(downloadObserver);
    }

    /**
     * requestWindowFeature has to come before setContentView, and initData before initViews, since
     * the views read the flags and updateInfo.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.db_update_dialog_update);
        initData();
        initViews();
        try {
            if (Update.updateCallback!=null){
                Update.updateCallback.onUpdateDialogShow();
            }
        }catch (Exception ee) {
            ee.printStackTrace();
        }

        ActivityStack.getInstance().push(this);
        resetInstallFlag();

    }

    /**
     * Android 8.0 以上重置安装权限标记
     */
    private void resetInstallFlag() {
        // installIfPermitted only installs while this stored value is nonzero, so a newly created
        // dialog starts with it cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            SharedPreferences sp = getSharedPreferences("isSkip", 0);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("after_apply_permission", 0);
            editor.apply();
        }
    }

    /**
     * Waits for the market app to appear on the device, for example after the market button
     * downloaded it, then reports event 0 and opens the market's detail page for this update.
     */
    public class PackageAddedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Uri data = intent.getData();
            String packageName = data.getSchemeSpecificPart();
            String dangbeimarketPackage = getUpdateInfo(UpdateDialog.this).getDangbeimarket().ensureDbpackage("com.dangbeimarket");
            // Both the action and the package name must match; other installs are ignored.
            if (Intent.ACTION_PACKAGE_ADDED.equals(action) && dangbeimarketPackage.equals(packageName)) {
                UpdateHelper.report(context, getUpdateInfo(UpdateDialog.this), 0, true);
                Intent intent1 = new Intent();
                intent1.setAction("com.dangbeimarket.action.act.detail");
                intent1.putExtra("url", downloadUrl);
                intent1.putExtra("transfer", "DBUpdate");
                intent1.setPackage(dangbeimarketPackage);
                try {
                    context.startActivity(intent1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * The content view's scrollbar is reset on every focus change, then made wider while the
     * content view itself has focus.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        contentView.setScrollBarSize(DimenUtil.scaleWidth(2));
        contentView.setScrollbarFadingEnabled(false);
        if (v == skipButton) {
            updateSkipIcon(hasFocus);

        } else if (v == contentView) {
            contentView.setScrollBarSize(DimenUtil.scaleWidth(hasFocus ? 10 : 1));
        }
    }
    /**
     * Picks one of three images: checked and focused, checked and unfocused, or unchecked, which
     * uses the same image with or without focus.
     */
    private void updateSkipIcon(boolean hasFocus) {
        if (hasFocus) {
            if (skipChecked) {
                skipIcon.setImageResource(R.drawable.icon_skip_selected);
            } else {
                skipIcon.setImageResource(R.drawable.icon_unskip);
            }
        } else {
            if (skipChecked) {
                skipIcon.setImageResource(R.drawable.icon_skip);
            } else {
                skipIcon.setImageResource(R.drawable.icon_unskip);
            }
        }

    }

    /**
     * Each button sends a different report code before acting: 2 for now, 4 for cancel, 1 for
     * market. The now and market paths check LayoutUtil.canDownload first and show the download
     * error toast instead of starting.
     */
    @Override
    public void onClick(View v) {
        if (v == nowButton) {
            if (!LayoutUtil.canDownload(UpdateDialog.this)) {
                showDownloadError();
            } else {
                UpdateHelper.report(activity, updateInfo, 2, false);
                downloadingFromMarket = false;
                startDownload(false);
            }
        } else if (v == cancelButton) {
            UpdateHelper.report(activity, updateInfo, 4, false);
            finish();
        } else if (v == skipButton) {
            skipChecked = !skipChecked;
            // Passes true because the button is focused when a D-pad click reaches it.
            updateSkipIcon(true);
        } else if (v == marketButton) {
            UpdateHelper.report(activity, updateInfo, 1, false);
            String marketPackage = updateInfo.getDangbeimarket().ensureDbpackage("com.dangbeimarket");
            //如果应用市场已安装则跳转到详情页，否则下载应用市场
            if (!isPackageInstalled(activity, marketPackage)) {
                if (!LayoutUtil.canDownload(UpdateDialog.this)) {
                    showDownloadError();
                } else {
                    // The flag is set before the download starts, so failure and completion
                    // messages pick the market-specific text and code.
                    downloadingFromMarket = true;
                    startDownload(true);
                    Toast.makeText(activity, R.string.dbup_downloading_mk, Toast.LENGTH_SHORT).show();
                }
            } else {
                Intent intent = new Intent();
                intent.setAction("com.dangbeimarket.action.act.detail");
                intent.putExtra("url", updateInfo.getDetailUrl());
                intent.putExtra("transfer", "DBUpdate");
                intent.setPackage(marketPackage);
                startActivity(intent);
            }
        }
    }

    /**
     * Only the first Back press counts (repeat count 0) and it is always consumed. A non-forced
     * dialog just closes. A forced one closes and, after 200 ms, exits the app through Update. A
     * forced one in a system app stays open. D-pad down from the skip button moves focus to the
     * now button and still reaches super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            UpdateHelper.report(activity, updateInfo, 4, false);
            if (!forceUpdate) {
                finish();
                return true;
            } else {
                if (!systemApp) {
                    finish();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Update.getInstance().exit();
                        }
                    }, 200);
                    return true;
                }
            }
            return true;

        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && skipButton.hasFocus()) {
            nowButton.requestFocus();
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Checking on every resume lets an install continue when the user comes back from another
     * screen with a file already downloaded.
     */
    @Override
    public void onResume() {
        super.onResume();
        installIfPermitted();
    }

    /**
     * On Android 8.0 and later the app needs the unknown-sources permission only if its target SDK
     * is 8.0 or higher; lower targets count as permitted. The install runs only with the
     * permission, a nonzero stored flag and a downloaded file. Any Throwable is printed so
     * onResume cannot crash.
     */
    private void installIfPermitted() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 8.0 以上先判断是否有安装未知来源应用的权限：
                boolean haveInstallPermission = true;
                if (getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O) {
                    haveInstallPermission = getPackageManager().canRequestPackageInstalls();
                }
                if (haveInstallPermission) {
                    SharedPreferences sp = getSharedPreferences("isSkip", 0);
                    int after_apply_permission = sp.getInt("after_apply_permission", 0);
                    if (after_apply_permission != 0 && apkFile != null) {
                        ApkInstaller.install(UpdateDialog.this, apkFile);
                    }
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private void showDownloadError() {
        Toast.makeText(this, R.string.dbup_download_err, Toast.LENGTH_SHORT).show();
    }
    /**
     * The label shows the integer with a literal percent sign, so 42 appears as 42 followed by %.
     */
    private void updateProgress(int progressCurrent) {
        progressBar.setCurrent(progressCurrent);
        progressText.setText(String.format("下载%d%%", progressCurrent));
    }

    /**
     * Resets the bar to 0 first, so each new download starts empty instead of showing the last
     * value.
     */
    private void setProgressVisible(final boolean isShow) {
        updateProgress(0);
        progressBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
        progressText.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * A false result from DownloadStarter leaves the UI unchanged, but an exception is only
     * printed and code 1 is still sent, so the buttons hide in that case too.
     */
    public void startDownload(boolean haveMk) {
        try {
            boolean started = DownloadStarter.startDownload(activity, updateInfo, haveMk);
            if (!started) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Message message = new Message();
        message.what = 1;
        handler.sendMessage(message);
    }

    /**
     * Restores the buttons with code 2 or 4, stores the file so onResume can retry the install,
     * then starts the install at once.
     */
    private void onDownloadFinished(File file) {
        Message message = new Message();
        message.what = !downloadingFromMarket ? 2 : 4;
        handler.sendMessage(message);
        UpdateDialog.this.apkFile = file;
        Toast.makeText(activity, "下载完成，准备安装", Toast.LENGTH_SHORT).show();
        ApkInstaller.install(activity, file);

    }

    /**
     * Progress views take the opposite visibility of the buttons. Showing restores each view's
     * value from visibilityMap; hiding sets every mapped view to GONE.
     */
    private void applyButtonVisibility(boolean visible) {
        setProgressVisible(!visible);//相反
        for (View button : visibilityMap.keySet()) {
            button.setVisibility(visible ? visibilityMap.get(button) : View.GONE);
        }
    }

    /**
     * Scans every installed package and compares names ignoring case, returning on the first
     * match.
     */
    private boolean isPackageInstalled(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packages = packageManager.getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            if (packageInfo.packageName.equalsIgnoreCase(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * These static accessors and wrappers let code holding an UpdateDialog reach its private state
     * and UI steps; the observer goes through them too.
     */
    public static UpdateInfo getUpdateInfo(UpdateDialog updateDialog) {
        return updateDialog.updateInfo;
    }

    public static Boolean getDownloadingFromMarket(UpdateDialog updateDialog) {
        return updateDialog.downloadingFromMarket;
    }


    public static Button getMarketButton(UpdateDialog updateDialog) {
        return updateDialog.marketButton;
    }


    /**
     * Returns the activity field, which stays null until initData runs.
     */
    public static UpdateDialog getActivity(UpdateDialog updateDialog) {
        return updateDialog.activity;
    }

    public static Boolean getCanSkip(UpdateDialog updateDialog) {
        return updateDialog.canSkip;
    }

    public static Button getNowButton(UpdateDialog updateDialog) {
        return updateDialog.nowButton;
    }

    public static Handler getHandler(UpdateDialog updateDialog) {
        return updateDialog.handler;
    }

    public static void setProgress(UpdateDialog updateDialog, int progress) {
        updateDialog.updateProgress(progress);
    }

    /**
     * Runs onDownloadFinished directly on the calling thread, so the install starts from wherever
     * the completion callback arrives.
     */
    public static void onDownloadComplete(UpdateDialog updateDialog, File file) {
        updateDialog.onDownloadFinished(file);
    }

    /**
     * true restores the layout chosen by initButtons; false hides every mapped view and shows the
     * progress bar.
     */
    public static void setButtonVisibility(UpdateDialog updateDialog, boolean visible) {
        updateDialog.applyButtonVisibility(visible);
    }
}
