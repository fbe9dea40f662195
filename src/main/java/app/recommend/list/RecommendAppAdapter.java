/*
 * Adapter for the recommended-app list. It creates rows from the recommend_big_list_item layout,
 * binds each app's title, icon and download state, and caps the number of rows. onCreateViewHolder
 * records the parent's context and sets itself as the holder's adapter. AppViewHolder's click and
 * key handling then read apps, itemClickListener, keyListener and context from it.
 */
package app.recommend.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.AppLog;
import androidx.recyclerview.widget.RecyclerView;

import app.download.DownloadStorage;

import com.dalsaria.downloader.entities.DownloadEntry;
import com.dalsaria.recommend.R;
import com.dalsaria.recommend.dal.http.bean.RecommendAppBean;
import com.dalsaria.recommend.ui.view.RecommendAppBigView;

import java.util.List;

public final class RecommendAppAdapter extends RecyclerView.Adapter implements AppViewHolder.AdapterOwner {

    /**
     * getItemCount caps the list at this many rows, so apps past index 98 are never bound.
     */
    public static int MAX_ITEMS = 99;

    public List<RecommendAppBean.ApplistBean> apps;
    public RecommendAppBigView.RecommendAppListener itemClickListener;
    public RecommendAppBigView.RecommendAppKeyListener keyListener;

    /**
     * Taken from the parent on each onCreateViewHolder call, so it stays null until the first row
     * is created.
     */
    public Context context;

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        AppViewHolder appViewHolder = (AppViewHolder) viewHolder;
        RecommendAppBean.ApplistBean app = this.apps.get(i);
        appViewHolder.titleView.setText(app.getTitle());
        com.bumptech.glide.Glide.with(context).load(app.getAppico()).into(appViewHolder.iconView);

        // Installed apps show the corner badge and go on to the reset at the end.
        if (app.isInstall()) {
            appViewHolder.cornerView.setVisibility(View.VISIBLE);
        } else {
            DownloadEntry entry = DownloadStorage.getInstance().getEntry(app.getAppid());
            if (entry != null) {
                appViewHolder.cornerView.setVisibility(View.GONE);
                AppLog.info("xcc", "entry.status:" + entry.status);
                // cases are the ordinals of the entry's download status
                switch (entry.status.ordinal()) {
                    case 0:
                        appViewHolder.progressBar.setVisibility(View.GONE);
                        return;
                    // Ordinal 9 shows the mask and a full bar with the install text.
                    case 9:
                        appViewHolder.maskView.setVisibility(View.VISIBLE);
                        appViewHolder.progressBar.setVisibility(View.VISIBLE);
                        appViewHolder.progressBar.setProgress(100);
                        appViewHolder.statusView.setText("安装");
                        return;
                    // Ordinals 1, 3 and 4 show live progress, cast to int, without the mask.
                    case 1:
                    case 3:
                    case 4:
                        appViewHolder.maskView.setVisibility(View.GONE);
                        appViewHolder.progressBar.setVisibility(View.VISIBLE);
                        appViewHolder.progressBar.setProgress((int) entry.progress);
                        return;
                    // Ordinal 5 shows the mask, the bar at its saved progress and the paused text.
                    case 5:
                        appViewHolder.maskView.setVisibility(View.VISIBLE);
                        appViewHolder.progressBar.setVisibility(View.VISIBLE);
                        appViewHolder.progressBar.setProgress((int) entry.progress);
                        appViewHolder.statusView.setText("已暂停");
                        return;
                    // Ordinal 2 shows the mask and the waiting text; any other ordinal changes
                    // nothing beyond the hidden badge.
                    case 2:
                        appViewHolder.maskView.setVisibility(View.VISIBLE);
                        appViewHolder.statusView.setText("等待中");
                        return;
                    default:
                        return;
                }
            } else {
                appViewHolder.cornerView.setVisibility(View.GONE);
            }
        }

        // Reached only for installed apps and apps with no entry, because each status case returns
        // early.
        appViewHolder.maskView.setVisibility(View.GONE);
        appViewHolder.progressBar.setVisibility(View.GONE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        context = viewGroup.getContext();
        AppViewHolder holder = new AppViewHolder(
                LayoutInflater
                        .from(viewGroup.getContext())
                        .inflate(R.layout.recommend_big_list_item, viewGroup, false)
        );
        holder.adapter = this;
        return holder;
    }

    @Override
    public int getItemCount() {
        if (apps == null) {
            return 0;
        }
        // Example: 150 apps give 99 rows, and 10 apps give 10 rows.
        return apps.size() < MAX_ITEMS ? apps.size() : MAX_ITEMS;
    }
}
