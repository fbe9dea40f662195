/*
 * Binds one recommended-app row and turns a click into the next step for that app. The constructor
 * finds the views once and puts both listeners on the root layout. On click, the holder reads the
 * app at its layout position from the owning RecommendAppAdapter. An installed app is launched.
 * For any other app, the download entry kept by DownloadStorage decides which action code
 * DownloadService receives, or whether the finished file goes to ApkInstaller. Nothing happens
 * until adapter is set, which RecommendAppAdapter does when it creates the holder.
 */
package app.recommend.list;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.AppLog;
import androidx.recyclerview.widget.RecyclerView;

import app.download.DownloadStorage;

import com.dalsaria.gonzalez.layout.GonRelativeLayout;
import com.dalsaria.gonzalez.view.GonImageView;
import com.dalsaria.gonzalez.view.GonProgressBar;
import com.dalsaria.gonzalez.view.GonTextView;
import com.dalsaria.phrike.core.DownloadService;
import com.dalsaria.downloader.entities.DownloadEntry;
import com.dalsaria.recommend.R;
import com.dalsaria.recommend.dal.http.bean.RecommendAppBean;

import install.ApkInstaller;

import java.util.List;

/**
 * ViewHolder for a recommended app item; a click opens the installed app or
 * starts, pauses, resumes or installs its download.
 */
public final class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Clickable root of the row; the constructor gives it both the click listener and the D-pad
     * key listener.
     */
    public GonRelativeLayout baseLayout;
    // badge shown when the app is installed
    public GonImageView cornerView;
    // the app's icon
    public GonImageView iconView;
    // the app name text view
    public GonTextView titleView;
    /**
     * The progress bar, overlay mask and status text are shown, hidden and filled by
     * RecommendAppAdapter.onBindViewHolder from the entry's download status.
     */
    public GonProgressBar progressBar;
    public GonRelativeLayout maskView;
    public GonTextView statusView;

    /**
     * Set by RecommendAppAdapter.onCreateViewHolder; while null, clicks are ignored and D-pad up
     * is not consumed. It must be a RecommendAppAdapter, because both listeners cast it to one.
     */
    public AdapterOwner adapter;

    public AppViewHolder(View view) {
        super(view);

        baseLayout = view.findViewById(R.id.recommend_big_list_item_base);
        cornerView = view.findViewById(R.id.recommend_big_list_item_corner);
        iconView = view.findViewById(R.id.recommend_big_list_item_icon);
        titleView = view.findViewById(R.id.recommend_big_list_item_name);
        progressBar = view.findViewById(R.id.recommend_big_list_item_ProgressBar);
        maskView = view.findViewById(R.id.recommend_big_list_item_black);
        statusView = view.findViewById(R.id.recommend_big_list_item_status);

        baseLayout.setOnClickListener(this);
        baseLayout.setOnKeyListener(new DpadUpKeyListener(this));
    }

    @Override
    public void onClick(View view) {
        if (adapter != null) {
            // The layout position indexes the adapter's apps list and is also stored below as the
            // entry's extra info.
            int position = getLayoutPosition();
            RecommendAppAdapter appAdapter = (RecommendAppAdapter) adapter;
            RecommendAppBean.ApplistBean app = appAdapter.apps.get(position);
            if (appAdapter.itemClickListener != null) {
                // The item-click callback fires on every handled click, before the installed or
                // download branch runs.
                appAdapter.itemClickListener.onItemClick();
            }

            if (app.isInstall()) {
                Context context = appAdapter.context;
                String packname = app.getPackname();
                // This is null when the package has no launcher entry, which leads to the fallback
                // below.
                Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(packname);
                if (launchIntentForPackage != null) {
                    context.startActivity(launchIntentForPackage);

                } else {
                    PackageInfo packageInfo = null;
                    // getPackageInfo throws when the package is not found; the exception is
                    // printed, packageInfo stays null, and nothing is started.
                    try {
                        packageInfo = context.getPackageManager().getPackageInfo(packname, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (packageInfo != null) {
                        // Fallback: query the package's activities that answer MAIN with
                        // CATEGORY_HOME, then start the first one returned.
                        Intent intent = new Intent(Intent.ACTION_MAIN, null);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setPackage(packageInfo.packageName);

                        List<ResolveInfo> resolveinfoList = context.getPackageManager()
                                .queryIntentActivities(
                                        intent, 0);
                        if (resolveinfoList != null && !resolveinfoList.isEmpty()) {
                            ResolveInfo resolveinfo = resolveinfoList.iterator().next();
                            if (resolveinfo != null) {
                                // packagename = 参数packname
                                String packageName = resolveinfo.activityInfo.packageName;
                                String className = resolveinfo.activityInfo.name;
                                ComponentName cn = new ComponentName(packageName, className);

                                Intent intent1 = new Intent(Intent.ACTION_MAIN);
                                intent1.addCategory(Intent.CATEGORY_HOME);
                                // FLAG_ACTIVITY_NEW_TASK lets the start succeed from a context
                                // that is not an activity.
                                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent1.setComponent(cn);
                                context.startActivity(intent1);
                            }
                        }
                    }
                }
            } else {

                // Entries are keyed by app id; null means no download has been recorded for this
                // app.
                DownloadEntry entry = DownloadStorage.getInstance().getEntry(app.getAppid());
                if (entry == null) {
                    if (appAdapter.itemClickListener != null) {
                        appAdapter.itemClickListener.onItemFocus();
                    }

                    // The new entry is filled from the bean's download fields.
                    entry = new DownloadEntry(
                            app.getAppid(), app.getUrl(),
                            app.getPackname(),
                            app.getMd5v(), app.getContentLength().intValue(),
                            app.getDownloadReUrl(),
                            app.getDownloadReUrl2(),
                            app.getTitle(),
                            app.getAppico(), app.getBanben(),
                            app.getAppcode());
                    entry.setExtraInfo(position + "");
                    DownloadStorage storage = DownloadStorage.getInstance();
                    // Each request to DownloadService is sent only when shouldCheck() is true;
                    // otherwise the click sends nothing.
                    if (storage.shouldCheck()) {
                        Intent intent = new Intent(storage.context, DownloadService.class);
                        intent.putExtra("key_download_entry", entry);
                        // Action code 1 goes with a newly created entry; existing entries get 3 or
                        // 2 depending on their status.
                        intent.putExtra("key_download_action", 1);
                        storage.context.startService(intent);
                    }
                } else {
                    entry.setExtraInfo(position + "");
                    AppLog.info("xcc", "entry.status:" + entry.status);
                    switch (entry.status) {
                        case idle:
                        case paused:
                        // Idle and paused states send action code 3.
                        case pauseding: {
                            DownloadStorage storage = DownloadStorage.getInstance();
                            if (storage.shouldCheck()) {
                                Intent intent = new Intent(storage.context, DownloadService.class);
                                intent.putExtra("key_download_entry", entry);
                                intent.putExtra("key_download_action", 3);
                                storage.context.startService(intent);
                            }
                            break;
                        }
                        case completed:
                            // A completed entry is handed to ApkInstaller only when its file path
                            // is non-empty.
                            if (!TextUtils.isEmpty(entry.filePath)) {
                                ApkInstaller.install(appAdapter.context, entry.filePath);
                            }
                            break;
                        case resumed:
                        case downloading:
                        case connecting:
                        case start:
                        // These states send action code 2. A status not listed in this switch
                        // makes the click do nothing.
                        case waiting: {
                            DownloadStorage storage = DownloadStorage.getInstance();
                            if (storage.shouldCheck()) {
                                Intent intent = new Intent(storage.context, DownloadService.class);
                                intent.putExtra("key_download_entry", entry);
                                intent.putExtra("key_download_action", 2);
                                storage.context.startService(intent);
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Marker type that lets the holder keep its adapter; RecommendAppAdapter implements it, and
     * both listeners cast to that class.
     */
    public interface AdapterOwner {
    }

}
