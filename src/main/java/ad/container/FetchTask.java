/*
 * Runnable that, when run, tells the container's listener an ad was fetched, doing nothing if none
 * is set.
 */
package ad.container;

public final class FetchTask
        implements Runnable {

    public final BaseAdContainer adRequest;

    public FetchTask(BaseAdContainer adRequest) {
        this.adRequest = adRequest;
    }

    @Override
    public void run() {
        if (adRequest.listener != null) {
            adRequest.listener.onFetch();
        }
    }

}
