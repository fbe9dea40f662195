package app.report;

import com.dalsaria.screencast.net.entity.BaseResponse;
import com.dalsaria.screencast.statistics.DBDataReportTotalBean;

import io.reactivex.internal.operators.observable.ObservableJust;
import io.reactivex.internal.operators.observable.ObservableSubscribeOn;
import io.reactivex.internal.operators.observable.g_2;

import java.util.ArrayList;
import java.util.List;

import stats.ReportEvent;
import view.ViewUtils;
import p9.i_2;
import p9.j_2;

public final class ReportSender {
    public static ReportSender instance;
    // A failed upload is retried only once for the whole process.
    public static boolean retryEnabled = true;

    public final void sendList(String model, List list) {
        if (list != null && !list.isEmpty()) {
            DBDataReportTotalBean buildReport = new ReportBuilder().buildReport(list);
            p9.g_2 observable = new ObservableJust<>(buildReport).a(new BatchReportFunction(model));
            j_2 ioScheduler = z9.a_2.a;
            if (ioScheduler != null) {
                ObservableSubscribeOn subscribeOn = new ObservableSubscribeOn(observable, ioScheduler);
                q9.b_2 mainScheduler = q9.a_2.a;
                if (mainScheduler == null) {
                    throw new NullPointerException("scheduler == null");
                }
                int bufferSize = p9.c_2.a;
                ViewUtils.verifyPositive(bufferSize, "bufferSize");
                new g_2(subscribeOn, mainScheduler, bufferSize).subscribe(new RetrySubscriber(this, list, model));
                return;
            }
            throw new NullPointerException("scheduler is null");
        }
    }

    public final void sendWithRetry(final String action, final String content, final String model) {
        ReportBuilder reportBuilder = new ReportBuilder();
        ArrayList<ReportEvent> arrayList = new ArrayList<>();
        arrayList.add(new ReportEvent(action, content));
        DBDataReportTotalBean buildReport = reportBuilder.buildReport(arrayList);
        p9.g_2 observable = new ObservableJust<>(buildReport).a(new ConfirmDialog(model));
        j_2 ioScheduler = z9.a_2.a;
        if (ioScheduler != null) {
            ObservableSubscribeOn subscribeOn = new ObservableSubscribeOn(observable, ioScheduler);
            q9.b_2 mainScheduler = q9.a_2.a;
            if (mainScheduler == null) {
                throw new NullPointerException("scheduler == null");
            }
            int bufferSize = p9.c_2.a;
            ViewUtils.verifyPositive(bufferSize, "bufferSize");
            new g_2(subscribeOn, mainScheduler, bufferSize).subscribe(new i_2() {
                @Override
                public final void onComplete() {
                }

                @Override
                public final void onError(Throwable throwable) {
                    if (ReportSender.retryEnabled) {
                        ReportSender.retryEnabled = false;
                        ReportSender.this.sendWithRetry(action, content, model);
                    }
                }

                @Override
                public final void onSubscribe(r9.b_2 disposable) {
                }

                @Override
                public final void onNext(Object obj) {
                    BaseResponse baseResponse = (BaseResponse) obj;
                }
            });
            return;
        }
        throw new NullPointerException("scheduler is null");
    }

    public static ReportSender getInstance() {
        if (instance == null) {
            synchronized (ReportSender.class) {
                if (instance == null) {
                    instance = new ReportSender();
                }
            }
        }
        return instance;
    }

}
