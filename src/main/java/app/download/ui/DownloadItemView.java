/*
 * Builds one focusable app tile for a download grid: an icon, a progress overlay, one line shared
 * by the app name and the download status, and an installed badge. setData binds an AppEntity and
 * restores the tile from the stored download entry. onClick then launches, installs, resumes,
 * pauses or enqueues, depending on install state and entry status. While the tile is attached, a
 * StatusWatcher receives storage updates, keeps only those for this tile's package, and drives the
 * overlay and the status text. Clicks, focus changes and watcher updates all read item, so setData
 * must run before any of them.
 */
package app.download.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.dalsaria.downloader.entities.DownloadEntry;
import com.dalsaria.downloader.entities.DownloadStatus;
import com.dalsaria.euthenia.manager.DalsariaAdManager;

import java.io.File;
import java.util.Observer;

import app.download.DownloadNotifier;
import app.download.DownloadStorage;
import app.installer.InstallManager;
import app.recommend.ui.AppEntity;
import app.util2.DrawableUtils;
import app.util2.ScreenAdapter;

public final class DownloadItemView extends FrameLayout implements View.OnClickListener, View.OnFocusChangeListener {

    public ImageView icon;

    public TextView titleText;
    public TextView installedText;
    public TextView statusText;

    public View focusBorder;

    public String displayName;
    public DownloadProgressLayout progressLayout;

    /**
     * Bound by setData and null until then. While it is null, onClick does nothing and buildEntry
     * returns null.
     */
    public AppEntity item;

    /**
     * Holds the entry that onClick most recently enqueued for an app that had no stored entry.
     */
    public DownloadEntry entry;
    /**
     * Handle returned when the watcher is registered on attach; it is handed back on detach.
     */
    public Observer statusRegistration;

    public DownloadItemView(Context context) {
        super(context, null, 0);

        setFocusable(true);
        setOnClickListener(this);

        {
            // Icon box is 119 units square at (36, 21), so it ends at 155 across and 140 down.
            FrameLayout.LayoutParams iconLp = new FrameLayout.LayoutParams(
                    ScreenAdapter.getInstance().scaleWidth(119),
                    ScreenAdapter.getInstance().scaleHeight(119));
            iconLp.setMargins(
                    ScreenAdapter.getInstance().scaleWidth(36),
                    ScreenAdapter.getInstance().scaleHeight(21),
                    ScreenAdapter.getInstance().scaleWidth(36),
                    ScreenAdapter.getInstance().scaleHeight(59));
            icon = new ImageView(getContext());
            icon.setLayoutParams(iconLp);
            addView(icon);
        }

        {
            // The overlay is one unit larger than the icon and sits one unit up and left of it. It
            // covers the icon and shares its right and bottom edges at 155 and 140.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ScreenAdapter.getInstance().scaleWidth(120),
                    ScreenAdapter.getInstance().scaleHeight(120)
            );
            lp.setMargins(ScreenAdapter.getInstance().scaleWidth(35),
                    ScreenAdapter.getInstance().scaleHeight(20),
                    ScreenAdapter.getInstance().scaleWidth(35),
                    ScreenAdapter.getInstance().scaleHeight(60));
            progressLayout = new DownloadProgressLayout(getContext());
            progressLayout.setLayoutParams(lp);
            addView(progressLayout);
        }

        {
            // statusText and titleText occupy the same slot below the icon (top margin 154). The
            // code keeps only one of them visible at a time.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ScreenAdapter.getInstance().scaleWidth(150), FrameLayout.LayoutParams.WRAP_CONTENT
            );
            lp.setMargins(
                    ScreenAdapter.getInstance().scaleWidth(20),
                    ScreenAdapter.getInstance().scaleHeight(154),
                    ScreenAdapter.getInstance().scaleWidth(20),
                    0);
            statusText = new TextView(getContext());
            statusText.setGravity(Gravity.CENTER);
            statusText.setTextSize(ScreenAdapter.getInstance().scaleDp(30));
            statusText.setMaxLines(1);
            // One line with an end ellipsis cuts a long status label short instead of wrapping it.
            statusText.setMaxEms(5);
            statusText.setEllipsize(TextUtils.TruncateAt.END);
            statusText.setTextColor(Color.WHITE);
            statusText.setLayoutParams(lp);
            addView(statusText);
        }

        {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ScreenAdapter.getInstance().scaleWidth(150),
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(
                    ScreenAdapter.getInstance().scaleWidth(20),
                    ScreenAdapter.getInstance().scaleHeight(154),
                    ScreenAdapter.getInstance().scaleWidth(20),
                    0);
            titleText = new TextView(getContext());
            titleText.setTextSize(ScreenAdapter.getInstance().scaleDp(30));
            // Single line with a marquee that repeats forever (-1). It scrolls only while the view
            // is selected, which onFocusChange toggles.
            titleText.setSingleLine(true);
            titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            titleText.setMarqueeRepeatLimit(-1);
            titleText.setGravity(Gravity.CENTER);
            titleText.setLayoutParams(lp);
            titleText.setTextColor(Color.WHITE);
            addView(titleText);
        }

        {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ScreenAdapter.getInstance().scaleWidth(80),
                    ScreenAdapter.getInstance().scaleHeight(34));
            // Badge in the top-right corner: a left margin of 110 plus a width of 80 ends at 190,
            // the tile's width.
            lp.setMargins(
                    ScreenAdapter.getInstance().scaleWidth(110),
                    ScreenAdapter.getInstance().scaleHeight(0),
                    ScreenAdapter.getInstance().scaleWidth(0),
                    ScreenAdapter.getInstance().scaleHeight(166)
            );
            installedText = new TextView(getContext());
            installedText.setTextSize(ScreenAdapter.getInstance().scaleDp(22));
            installedText.setText("已安装");
            installedText.setTextColor(Color.WHITE);
            installedText.setGravity(Gravity.CENTER);
            installedText.setBackgroundDrawable(
                    DrawableUtils.createRoundRectDrawable(
                            Color.parseColor("#FF4EA5AD"),
                            6,
                            0,
                            6)
            );
            installedText.setLayoutParams(lp);
            addView(installedText);
        }

        {
            // The tile itself is 190 by 200 units with a translucent white rounded background.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ScreenAdapter.getInstance().scaleWidth(190),
                    ScreenAdapter.getInstance().scaleHeight(200));
            setLayoutParams(lp);

            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(Color.parseColor("#33FFFFFF"));
            drawable.setCornerRadius(6f);
            setBackgroundDrawable(drawable);
        }

        DownloadStorage.getInstance(getContext()).addObserver(InstallManager.Holder.INSTANCE);
        // The overlay starts hidden; setData, onClick and the watcher are what show it.
        progressLayout.setVisibility(GONE);

        setOnFocusChangeListener(this);
        {
            // The focus border matches the tile size and is not added here. onFocusChange adds it
            // on focus and removes it on blur; being the last child, it draws over the others.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ScreenAdapter.getInstance().scaleWidth(190),
                    ScreenAdapter.getInstance().scaleHeight(200));
            focusBorder = new View(getContext());
            focusBorder.setLayoutParams(lp);
            focusBorder.setBackgroundDrawable(DrawableUtils.createLayerBorderDrawable(Color.WHITE, 4, 0, 6));
        }
    }

    // Every tile registers its own watcher while it is in a window. Each watcher filters updates
    // by package name.
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The handle is kept so onDetachedFromWindow can remove this exact watcher; each reattach
        // registers a fresh one.
        statusRegistration = DownloadStorage.getInstance(getContext()).addObserver(new StatusWatcher());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DownloadNotifier.getInstance().deleteObserver(statusRegistration);
    }

    /**
     * Maps the bound item to a new DownloadEntry with an empty fourth field. The version code goes
     * through Integer.parseInt, so a non-numeric value throws NumberFormatException. Returns null
     * when nothing is bound.
     */
    public final DownloadEntry buildEntry() {
        if (item != null) {
            return new DownloadEntry(item.getDownloadId(), item.getDownloadUrl(), item.getAppName(),
                    "", item.getIconUrl(),
                    Integer.parseInt(item.getVersionCode()),
                    item.getPackageName(),
                    item.getVersionName(), item.getMd5());
        }
        return null;
    }

    public void setData(AppEntity t) {
        // Reset to the plain look first, since a tile can be rebound: overlay and status hidden,
        // name shown.
        progressLayout.setVisibility(GONE);
        statusText.setVisibility(GONE);
        titleText.setVisibility(VISIBLE);

        this.item = t;

        // A name over five characters is cut to its first five plus three dots, so a
        // seven-character name shows five characters and "...". A name of five or fewer is shown
        // whole. The full name appears only while the tile is focused.
        displayName = this.item.getAppName().length() > 5 ? (this.item.getAppName().substring(0, 5) + "...") : this.item.getAppName();
        titleText.setText(displayName);
        Bitmap bitmap = this.item.getIcon();
        // A null bitmap leaves whatever image the icon already had.
        if (bitmap != null) {
            icon.setImageBitmap(bitmap);
        }
        // An installed app shows only the badge. The stored download entry is consulted only when
        // the package is absent.
        if (AppUtils.isAppInstalled(this.item.getPackageName())) {
            installedText.setVisibility(VISIBLE);
        } else {
            installedText.setVisibility(GONE);
            DownloadEntry entry = DownloadStorage.getInstance(getContext()).queryDownloadEntry(this.item.getDownloadId());
            if (entry != null) {
                // A paused download shows the overlay with the pause icon in place of the ring,
                // and locks the ring so delayed progress updates cannot redraw it. Any other
                // status, or no entry at all, leaves the overlay hidden.
                if (entry.status == DownloadStatus.paused) {
                    progressLayout.setVisibility(VISIBLE);
                    progressLayout.progressRing.setVisibility(GONE);
                    progressLayout.progressRing.locked = true;
                    progressLayout.pauseIcon.setVisibility(VISIBLE);
                } else {
                    progressLayout.setVisibility(GONE);
                }
            }
        }
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // Checking the parent keeps addView from being called twice on the border, which would
        // throw because a view can have only one parent.
        boolean hasParent = focusBorder.getParent() != null;
        if (hasFocus) {
            if (!hasParent) {
                addView(focusBorder);
            }
        } else {
            if (hasParent) {
                removeView(focusBorder);
            }
        }
        // Focus shows the full name and selects the TextView so its marquee scrolls; losing focus
        // restores the truncated name.
        titleText.setText(hasFocus ? item.getAppName() : displayName);
        titleText.setSelected(hasFocus);
    }

    @Override
    public final void onClick(View v) {
        if (item == null) return;
        // Install state is checked again on each click rather than taken from setData, so the
        // current state decides the action.
        boolean isAppInstalled = AppUtils.isAppInstalled(item.getPackageName());
        if (isAppInstalled) {
            Intent launchIntent = DalsariaAdManager.getInstance().getApplicationContext()
                    .getPackageManager()
                    .getLaunchIntentForPackage(item.getPackageName());
            // getLaunchIntentForPackage returns null for a package with no launcher entry, and the
            // click then does nothing.
            if (launchIntent != null) {
                getContext().startActivity(launchIntent);
            }
            return;
        }
        DownloadEntry entry = DownloadStorage.getInstance(getContext()).queryDownloadEntry(item.getDownloadId());
        if (entry != null) {
            // Statuses without a case here, such as waiting, make the click do nothing.
            switch (entry.status) {
                // Idle and paused both show the overlay and resume the stored entry.
                case idle: {
                    progressLayout.setVisibility(VISIBLE);
                    DownloadStorage.getInstance(getContext()).resume(entry);
                    break;
                }
                case completed: {
                    String filePath = entry.filePath;
                    // An empty path does nothing. If the file is gone, the stored entry is deleted
                    // and a fresh one built from item is queued, so the APK downloads again.
                    if (!TextUtils.isEmpty(filePath)) {
                        File file = new File(filePath);
                        if (file.exists()) {
                            InstallManager.Holder.INSTANCE.installApk(filePath, entry.packName);
                        } else {

                            DownloadStorage.getInstance(getContext()).deleteDownloadEntry(true, entry.url, entry.id);
                            DownloadStorage.getInstance(getContext()).add(buildEntry());
                        }
                    }
                    break;
                }
                case paused: {
                    progressLayout.setVisibility(VISIBLE);
                    DownloadStorage.getInstance(getContext()).resume(entry);
                    break;
                }
                // downloading and pauseding both ask the storage to pause the entry.
                case downloading:
                    DownloadStorage.getInstance(getContext()).pause(entry);
                    break;
                case pauseding:
                    DownloadStorage.getInstance(getContext()).pause(entry);
                    break;
            }
        } else {
            // 点击添加到下载队列
            this.entry = buildEntry();
            DownloadStorage.getInstance(getContext()).add(this.entry);
            // The overlay and the same label updateStatus uses for waiting replace the name until
            // the watcher reports the next status.
            progressLayout.setVisibility(VISIBLE);
            statusText.setText("等待下载");
            statusText.setVisibility(VISIBLE);
            titleText.setVisibility(GONE);
        }
    }

    /**
     * Replaces the name with a status label. pauseding and paused share one label, and idle shows
     * the app name in the status slot. Any other status, completed included, gives an empty
     * string. view.item must be set.
     */
    public static void updateStatus(DownloadItemView view, DownloadStatus status) {
        view.titleText.setVisibility(GONE);
        view.statusText.setVisibility(VISIBLE);
        view.statusText.setText(
                status == DownloadStatus.downloading ? "下载中" :
                        status == DownloadStatus.pauseding ? "暂停下载" :
                                status == DownloadStatus.paused ? "暂停下载" :
                                        status == DownloadStatus.waiting ? "等待下载" :
                                                status == DownloadStatus.idle ? view.item.getAppName() : ""
        );
    }

    public final class StatusWatcher implements watcher.DownloadObserver {
        @Override
        public final void onDownloadChanged(DownloadEntry entry) {
            // Null entries and updates for other packages are dropped. item must already be bound,
            // because its package name is read here.
            if (entry == null) return;

            if (!entry.packName.equals(item.getPackageName())) return;

            switch (entry.status) {
                case idle:
                    return;
                case downloading:
                    progressLayout.setVisibility(VISIBLE);
                    // Unlocks the ring, undoing the lock set on pause, before passing the progress
                    // on; the layout applies the value 500 ms later.
                    progressLayout.progressRing.locked = false;
                    progressLayout.setDownloadProgress((float) entry.progress);
                    break;
                case completed:
                    // The label is set and then hidden at once, so a completed download ends with
                    // the name showing and the overlay gone.
                    updateStatus(DownloadItemView.this, entry.status);
                    statusText.setVisibility(GONE);
                    titleText.setVisibility(VISIBLE);
                    progressLayout.setVisibility(GONE);
                    return;
                // pauseding only falls through to the label update below and leaves the overlay as
                // it was.
                case pauseding:
                    break;
                case paused:
                    // Paused swaps the ring for the pause icon and locks the ring. The label is
                    // set here and again after the switch.
                    progressLayout.progressRing.locked = true;
                    progressLayout.progressRing.setVisibility(GONE);
                    progressLayout.pauseIcon.setVisibility(VISIBLE);
                    updateStatus(DownloadItemView.this, entry.status);
                    break;
                // Statuses without a case, waiting among them, leave the tile unchanged.
                default:
                    return;
            }
            updateStatus(DownloadItemView.this, entry.status);
        }
    }
}
