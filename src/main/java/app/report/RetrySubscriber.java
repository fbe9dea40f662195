/*
 * Observer for sendList that ignores responses and, on error, resends the same list and type
 * through its owner, guarded by ReportSender's shared retryEnabled flag so a resend happens only
 * while that flag is still true.
 */
package app.report;

import com.dalsaria.screencast.net.entity.BaseResponse;

import java.util.List;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public final class RetrySubscriber implements Observer {
    public final ReportSender owner;
    public final List reports;
    public final String type;

    @Override
    public final void onComplete() {
    }

    @Override
    public final void onError(Throwable throwable) {
        // The flag is cleared first so a failing resend does not trigger another.
        if (ReportSender.retryEnabled) {
            ReportSender.retryEnabled = false;
            this.owner.sendList(this.type, this.reports);
        }
    }

    @Override
    public final void onSubscribe(Disposable disposable) {
    }

    public RetrySubscriber(ReportSender reportSender, List list, String type) {
        this.owner = reportSender;
        this.reports = list;
        this.type = type;
    }

    @Override
    public final void onNext(Object obj) {
        BaseResponse baseResponse = (BaseResponse) obj;
    }
}
