/*
 * Empty implementation of HardwareInfo.Callback. Passing one to SystemInfoRunnable makes the
 * runnable write HardwareInfo.memInfo.
 */
package sdk.ads.core.device;

public final class SystemInfoTask implements HardwareInfo.Callback {
}
