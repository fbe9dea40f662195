package app.ads3;

import android.annotation.SuppressLint;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

import java.util.ArrayList;
import java.util.List;

import ad.model.TransmitRequest;
import app.ad.db.DaoRegistry;

public final class UntriggeredQueue extends BackgroundQueue<TransmitRequest> {

    //region Constants

    public final static int INITIAL_COUNT;

    //endregion Constants

    //region Objects

    public final UntriggeredUploader uploader;

    //endregion Objects

    public static final class UntriggeredQueueHolder {
        @SuppressLint("StaticFieldLeak")
        public static final UntriggeredQueue instance = new UntriggeredQueue();
    }

    //region Static

    static {
        INITIAL_COUNT = 0;
    }

    //endregion Static

    //region Overrides

    public UntriggeredQueue() {
        uploader = new UntriggeredUploader();
    }

    @Override
    public final List<TransmitRequest> loadItems() {
        try {
            DaoRegistry.Holder.instance.getTransmitRequestDao().clearAll();
            return DaoRegistry.Holder.instance.getTransmitRequestDao().queryWhere("package_name = ? and is_triggered = ?", new String[]{DalsariaAdManager.getInstance().getPackageName(), "0"});
        } catch (Throwable ignored) {
            return null;
        }
    }

    @Override
    public final void process() {
        intervalMillis = 6000L;
        ArrayList<TransmitRequest> requests = new ArrayList<>();
        synchronized (this) {
            if (!isEmpty()) {
                int count = isEmpty() ? 0 : items.size();
                String prevUrl = "default";

                // Batch up to three consecutive requests that share the same result URL
                for (int i = 0; i < count; i++) {
                    if (requests.size() >= 3) break;

                    if ("default".equals(prevUrl) || prevUrl.equals(items.get(i).getResultUrl())) {
                        prevUrl = items.get(i).getResultUrl();
                        requests.add(items.get(i));
                    }
                }

                items.removeAll(requests);
            }
        }
        try {
            uploader.api.transmit(requests);
        } catch (Throwable ignored) {
            // Ignore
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
