package app.ads3;

import android.annotation.SuppressLint;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

import java.util.List;

import ad.model.TransmitRequest;
import app.ad.db.DaoRegistry;

public final class TriggeredQueue extends BackgroundQueue<TransmitRequest> {

    //region Constant

    public final static int INITIAL_COUNT;

    //endregion Constant

    //region Object

    public final AdStatsTracker tracker;

    //endregion Object

    public static final class TriggeredQueueHolder {
        @SuppressLint("StaticFieldLeak")
        public static final TriggeredQueue instance = new TriggeredQueue();
    }

    //region Static

    static {
        INITIAL_COUNT = 0;
    }

    //endregion Static

    //region Overrides

    public TriggeredQueue() {
        tracker = new AdStatsTracker();
    }

    @Override
    public final List loadItems() {
        try {
            DaoRegistry.Holder.instance.getTransmitRequestDao().clearAll();
            return DaoRegistry.Holder.instance.getTransmitRequestDao().queryWhere("package_name = ? and is_triggered = ?", new String[]{DalsariaAdManager.getInstance().getPackageName(), "1"});
        } catch (Throwable ignored) {
            return null;
        }
    }

    @Override
    public final void process() {
        intervalMillis = 6000L;
        int queueSize = isEmpty() ? 0 : items.size();

        if (queueSize != 0 && loadItems().size() > 0) {
            TransmitRequest clickCache = (TransmitRequest) loadItems().get(0);
            try {
                tracker.api.reportClick(clickCache);
            } catch (Throwable ignored) {
                // Ignore
            }
        }
    }

    @Override
    public final void send(TransmitRequest item) {
        try {
            DaoRegistry.Holder.instance.getTransmitRequestDao().insert(item);
        } catch (Throwable ignored) {
            // Ignore
        }
    }

    //endregion Overrides
}
