/*
 * Handles the recommend-app result. A displayable, non-empty list has each entry marked installed
 * or not against the device's packages. Uninstalled entries go first, and installed ones top the
 * list up to the adapter maximum. The list is then posted through the presenter's handler. Every
 * other outcome, errors included, ends in notifyEmpty. The package scan runs on whichever thread
 * calls onSuccess; only the view update is posted.
 */
package app.recommend.apps;

import android.content.Context;
import android.content.pm.PackageInfo;

import androidx.lifecycle.AppLog;

import com.dalsaria.recommend.dal.http.bean.RecommendAppBean;
import com.dalsaria.recommend.dal.http.bean.RecommendAppBean.ApplistBean;

import network.JsonUtils;

import app.recommend.list.RecommendAppAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ResultCallback implements JsonUtils.TypeMarker<RecommendAppBean> {

    public final Context context;
    public final RecommendAppPresenter presenter;

    @Override
    public final void onSuccess(RecommendAppBean result) {
        RecommendAppPresenter presenter = this.presenter;
        // isdisplay must equal exactly 1; a null result or any other value is handled like an
        // empty list.
        if (result == null || result.getIsdisplay() != 1) {
            presenter.notifyEmpty();
            return;
        }
        List<ApplistBean> applist = result.getApplist();
        if (applist == null || applist.size() == 0) {
            presenter.notifyEmpty();
        } else {
            AppListPoster appRunnable;
            Context context = this.context;
            List recommendList = new ArrayList();
            List installList = new ArrayList();
            List installNameList = new ArrayList();
            // The while(true) ends only through the return in the else branch: names are collected
            // until the iterator is exhausted, and then the lists are built and posted.
            Iterator iterator = context.getPackageManager().getInstalledPackages(8192).iterator();
            while (true) {
                int i;
                if (iterator.hasNext()) {
                    PackageInfo packageInfo = (PackageInfo) iterator.next();
                    String packageName = packageInfo.packageName;
                    // i is only 1 or 0 for whether bit 128 is set in the application flags.
                    if ((packageInfo.applicationInfo.flags & 128) != 0) {
                        i = 1;
                    } else {
                        i = 0;
                    }
                    // updated system apps and non-system apps count as installed
                    if (i != 0 || (packageInfo.applicationInfo.flags & 1) == 0) {
                        installNameList.add(packageName);
                    }
                } else {
                    String ownPackage = context.getPackageName();
                    String packname;
                    for (ApplistBean record : applist) {
                        packname = record.getPackname();
                        // Entries naming this app's own package are dropped entirely; a null own
                        // package name drops none. Duplicate entries are each kept.
                        if (ownPackage == null || !ownPackage.equals(packname)) {
                            // contains scans the name list linearly, so each record costs one pass
                            // over all collected names.
                            if (installNameList.contains(packname)) {
                                record.setInstall(true);
                                installList.add(record);
                            } else {
                                record.setInstall(false);
                                recommendList.add(record);
                                AppLog.info("xcc", "add:" + packname);
                            }
                        }
                    }
                    int recommendCount = recommendList.size();
                    int installCount = installList.size();
                    // Example with a maximum of 10: 7 uninstalled and 5 installed gives lessCount
                    // 3, so the first 3 installed entries are appended, making 10. If uninstalled
                    // entries already reach the maximum, nothing is appended and the list is not
                    // trimmed.
                    int lessCount = RecommendAppAdapter.MAX_ITEMS - recommendCount;
                    AppLog.info("xcc", "未安装：" + recommendCount + "   已安装：" + installCount + "  缺少：" + lessCount);
                    if (lessCount > 0) {
                        if (installCount >= lessCount) {
                            installCount = lessCount;
                        }
                        for (int index = 0; index < installCount; index++) {
                            recommendList.add(installList.get(index));
                            AppLog.info("xcc", "add installList:" + ((ApplistBean) installList.get(index)).getPackname());
                        }
                    }
                    // Posted even when empty, for instance when every entry names this app's own
                    // package; AppListPoster then shows an empty grid.
                    appRunnable = new AppListPoster(presenter, recommendList);
                    presenter.handler.post(appRunnable);
                    return;
                }
            }
        }
    }

    /**
     * Any request error is logged and then treated exactly like an empty result.
     */
    public final void onError(String msg) {
        AppLog.info("xcc", "msg:" + msg);
        presenter.notifyEmpty();
    }

    /**
     * Only logs the raw response text; nothing reaches the presenter from here.
     */
    public final void onResponse(String response) {
        AppLog.info("xcc", "response:" + response);
    }

    public ResultCallback(RecommendAppPresenter recommendAppPresenter, Context context) {
        this.presenter = recommendAppPresenter;
        this.context = context;
    }
}
