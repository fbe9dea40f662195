/*
 * Sends report events on a reactive pipeline and resends a failed send at most once. Each send
 * builds a fresh report with a new ReportBuilder, flat-maps it through a reporter object bound to
 * the model, subscribes on the io scheduler and observes on the scheduler held in q9.a_2.a.
 * sendList takes a prepared event list and uses RetrySubscriber; sendWithRetry wraps one action
 * and content into a single event with an inline observer. Both paths and RetrySubscriber share
 * the static retryEnabled flag, which nothing shown sets back to true.
 */
package app.report;

import com.dalsaria.screencast.net.entity.BaseResponse;
import com.dalsaria.screencast.statistics.DBDataReportTotalBean;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.operators.observable.ObservableJust;
import io.reactivex.internal.operators.observable.ObservableObserveOn;
import io.reactivex.internal.operators.observable.ObservableSubscribeOn;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import stats.ReportEvent;
import view.ViewUtils;

public final class ReportSender {
    public static ReportSender instance;
    // A failed upload is retried only once for the whole process.
    public static boolean retryEnabled = true;

    public final void sendList(String model, List list) {
        // A null or empty list sends nothing and builds no report.
        if (list != null && !list.isEmpty()) {
            DBDataReportTotalBean buildReport = new ReportBuilder().buildReport(list);
            Observable observable = new ObservableJust(buildReport).flatMap(new MessageReporter(model));
            Scheduler ioScheduler = Schedulers.io();
            if (ioScheduler != null) {
                ObservableSubscribeOn subscribeOn = new ObservableSubscribeOn(observable, ioScheduler);
                Scheduler mainScheduler = q9.a_2.a;
                // Throws NullPointerException if that scheduler is unset, before anything is
                // subscribed.
                if (mainScheduler == null) {
                    throw new NullPointerException("scheduler == null");
                }
                // The observe-on queue is sized by Flowable's default buffer size, and false means
                // errors are not delayed behind queued items.
                int bufferSize = Flowable.bufferSize();
                ViewUtils.verifyPositive(bufferSize, "bufferSize");
                new ObservableObserveOn(subscribeOn, mainScheduler, false, bufferSize).subscribe(new RetrySubscriber(this, list, model));
                return;
            }
            throw new NullPointerException("scheduler is null");
        }
    }

    /**
     * The retry calls this method again with the same arguments, so the report is rebuilt with a
     * new InsertTime and freshly encrypted fields.
     */
    public final void sendWithRetry(final String action, final String content, final String model) {
        ReportBuilder reportBuilder = new ReportBuilder();
        ArrayList<ReportEvent> arrayList = new ArrayList<>();
        arrayList.add(new ReportEvent(action, content));
        DBDataReportTotalBean buildReport = reportBuilder.buildReport(arrayList);
        Observable observable = new ObservableJust(buildReport).flatMap(new TaggedReporter(model));
        Scheduler ioScheduler = Schedulers.io();
        if (ioScheduler != null) {
            ObservableSubscribeOn subscribeOn = new ObservableSubscribeOn(observable, ioScheduler);
            Scheduler mainScheduler = q9.a_2.a;
            if (mainScheduler == null) {
                throw new NullPointerException("scheduler == null");
            }
            int bufferSize = Flowable.bufferSize();
            ViewUtils.verifyPositive(bufferSize, "bufferSize");
            new ObservableObserveOn(subscribeOn, mainScheduler, false, bufferSize).subscribe(new Observer() {
                @Override
                public final void onComplete() {
                }

                @Override
                public final void onError(Throwable throwable) {
                    // Clearing the flag before resending stops a failed retry from starting yet
                    // another one.
                    if (ReportSender.retryEnabled) {
                        ReportSender.retryEnabled = false;
                        ReportSender.this.sendWithRetry(action, content, model);
                    }
                }

                @Override
                public final void onSubscribe(Disposable disposable) {
                }

                @Override
                public final void onNext(Object obj) {
                    // The response is cast and then ignored; completion needs no handling.
                    BaseResponse baseResponse = (BaseResponse) obj;
                }
            });
            return;
        }
        throw new NullPointerException("scheduler is null");
    }

    public static ReportSender getInstance() {
        // Checks again inside the class lock so racing first callers do not each construct a
        // sender.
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
