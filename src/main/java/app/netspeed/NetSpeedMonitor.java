/*
 * Polls received traffic on a Timer thread and reports the receive rate to a listener as formatted
 * text. start records a baseline and schedules the task. Each run computes the rate from the
 * change since the previous run, then moves the baseline forward. stop cancels the timer and the
 * task, and the task also stops itself when no listener is set or when a run throws.
 */
package app.netspeed;

import android.content.Context;
import android.net.TrafficStats;
import android.util.Log;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Timer;
import java.util.TimerTask;

public final class NetSpeedMonitor {
    public final Context context;
    public NetSpeedMonitor.NetSpeedListener listener;
    public TimerTask task;
    public Timer timer;
    public long lastRxBytes = 0L;
    public long lastTime = 0L;

    public NetSpeedMonitor(Context context) {
        this.context = context;
    }

    public final void start() {
        try {
            this.lastRxBytes = this.getTrafficKb();
            this.lastTime = System.currentTimeMillis();
            this.timer = new Timer();
            this.task = new TimerTask() {
                @Override
                public final void run() {
                    try {
                        long currentKb = NetSpeedMonitor.this.getTrafficKb();
                        long now = System.currentTimeMillis();
                        // Kilobytes times 1000 divided by milliseconds gives kilobytes per second;
                        // e.g. 512 more KB over 500 ms gives 1024, shown as 1.00Mb.
                        long scaledDelta = (currentKb - NetSpeedMonitor.this.lastRxBytes) * 1000L;
                        long elapsed = now - NetSpeedMonitor.this.lastTime;
                        // A zero elapsed time throws ArithmeticException, which the catch below
                        // turns into stop.
                        long speed = scaledDelta / elapsed;
                        long remainder = scaledDelta % elapsed;
                        NetSpeedMonitor.this.lastTime = now;
                        NetSpeedMonitor.this.lastRxBytes = currentKb;
                        if (NetSpeedMonitor.this.listener != null) {
                            NumberFormat format = new DecimalFormat("#.00");
                            String text;
                            // Units step by 1024. Zero or negative rates, and rates of 1073741824
                            // or more, all show as 0.00Kb.
                            if (speed < 1024L && speed > 0L) {
                                text = format.format((double)speed) + "Kb";
                            } else if (speed < 1048576L && speed > 0L) {
                                text = format.format((double)speed / 1024.0D) + "Mb";
                            } else if (speed < 1073741824L && speed > 0L) {
                                text = format.format((double)speed / 1048576.0D) + "Gb";
                            } else {
                                text = "0.00Kb";
                            }

                            text = text.trim();
                            // "#.00" drops the leading zero for values below 1
                            if (".00Kb".equals(text) || " .00Kb".equals(text) || "  .00Kb".equals(text)) {
                                text = "0.00Kb";
                            }

                            NetSpeedMonitor.this.listener.onSpeedChanged(text + "/s");
                        } else if (NetSpeedMonitor.this.task != null) {
                            NetSpeedMonitor.this.task.cancel();
                        }

                    } catch (Throwable e) {
                        e.printStackTrace();
                        NetSpeedMonitor.this.stop();
                    }
                }
            };
            // First run after 100 ms, then every 500 ms.
            this.timer.schedule(this.task, 100L, 500L);
        } catch (Exception e) {
            Log.e("a", "NetWorkSpeedUtils", e);
        }

    }

    /**
     * Clears both references so a later start creates new ones; further calls do nothing.
     */
    public final void stop() {
        if (this.timer != null) {
            this.timer.purge();
            this.timer.cancel();
            this.timer = null;
        }

        if (this.task != null) {
            this.task.cancel();
            this.task = null;
        }

    }

    public final long getTrafficKb() {
        // Returns total device receive bytes in kilobytes, or 0 when the app's own UID counter
        // reports -1.
        return TrafficStats.getUidRxBytes(this.context.getApplicationInfo().uid) == -1L ? 0L : TrafficStats.getTotalRxBytes() / 1024L;
    }

    public interface NetSpeedListener {
        void onSpeedChanged(String speed);
    }
}
