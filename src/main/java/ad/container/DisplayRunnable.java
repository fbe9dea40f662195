/*
 * Reports the container's current model to its AdManager through reportAdEvent with false, the
 * same call show() makes directly.
 */
package ad.container;

import app.ads2.AdManager;

public final class DisplayRunnable implements Runnable {
    public final BaseAdContainer container;

    public DisplayRunnable(BaseAdContainer container) {
        this.container = container;
    }

    @Override
    public final void run() {
        ((AdManager) container.provider.adManager).reportAdEvent(container.adModel, false);
    }
}
