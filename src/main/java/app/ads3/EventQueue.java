package app.ads3;

import android.annotation.SuppressLint;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

import java.util.List;

import ad.model.MonitorCache;
import app.ad.db.DaoRegistry;
import app.database.BaseDao;
import app.database.TagDao;

public final class EventQueue extends BackgroundQueue<MonitorCache> {

    //region Constants

    public final static int INITIAL_COUNT;

    //endregion Constants

    //region Objects

    public final EventUploader uploader;

    //endregion Objects

    //region Static

    static {
        INITIAL_COUNT = 0;
    }

    //endregion Static

    public static final class EventQueueHolder {
        @SuppressLint("StaticFieldLeak")
        public static final EventQueue instance = new EventQueue();
    }

    //region Overrides

    public EventQueue() {
        uploader = new EventUploader();
    }

    @Override
    public final List<MonitorCache> loadItems() {
        try {
            return DaoRegistry.Holder.instance.monitorCacheDao.get().queryWhere("package_name = ? ", new String[] { DalsariaAdManager.getInstance().getPackageName() });
        } catch (Throwable t) {
            return null;
        }
    }

    @Override
    public final void process() {
        MonitorCache next = null;

        if (!isEmpty()) {
            try {
                synchronized (this) {
                    next = items.removeFirst();
                }
            } catch (Throwable t) {
                // Ignore
            }
        }

        if (next == null) return;

        intervalMillis = 100L;
        try {
            uploader.api.monitor(next);
        } catch (Throwable t) {
            // Ignore
        }
    }

    @Override
    public final void send(MonitorCache item) {
        BaseDao dao = (TagDao) DaoRegistry.Holder.instance.monitorCacheDao.get();
        try {
            dao.insert(item);
        } catch (Throwable t) {
            // Ignore
        }
    }

    //endregion Overrides
}
