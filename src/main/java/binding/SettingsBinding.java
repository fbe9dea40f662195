package binding;

import android.view.View;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.dalsaria.screencast.widget.MoreSettingsItemView;

/**
 * View binding of layout_setting_item (the more-settings screen): one MoreSettingsItemView per setting. The *Item names are the same views under the names the option handlers use.
 */
public final class SettingsBinding {

    private final ConstraintLayout rootView;

    public final MoreSettingsItemView msivAirplayOffline;

    public final MoreSettingsItemView msivResolution;

    public final MoreSettingsItemView msivDecodeType;

    public final MoreSettingsItemView msivHwcastStartup;

    public final MoreSettingsItemView msivSmoothMode;

    public final MoreSettingsItemView msivLatency;

    public final MoreSettingsItemView msivHostInfo;

    public final MoreSettingsItemView msivUsbCast;

    /** The AirPlay offline row. */
    public final MoreSettingsItemView airplayOfflineItem;

    /** The AirPlay (RAOP) resolution row. */
    public final MoreSettingsItemView raopResolutionItem;

    /** The decode type row. */
    public final MoreSettingsItemView decodeTypeItem;

    /** The iOS mirroring smooth-mode row. */
    public final MoreSettingsItemView iosMirrorSmoothItem;

    /** The USB cast switch row. */
    public final MoreSettingsItemView usbCastSwitchItem;

    public SettingsBinding(ConstraintLayout rootView, MoreSettingsItemView msivAirplayOffline, MoreSettingsItemView msivResolution, MoreSettingsItemView msivDecodeType, MoreSettingsItemView msivHwcastStartup, MoreSettingsItemView msivSmoothMode, MoreSettingsItemView msivLatency, MoreSettingsItemView msivHostInfo, MoreSettingsItemView msivUsbCast) {
        this.rootView = rootView;
        this.msivAirplayOffline = msivAirplayOffline;
        this.msivResolution = msivResolution;
        this.msivDecodeType = msivDecodeType;
        this.msivHwcastStartup = msivHwcastStartup;
        this.msivSmoothMode = msivSmoothMode;
        this.msivLatency = msivLatency;
        this.msivHostInfo = msivHostInfo;
        this.msivUsbCast = msivUsbCast;
        this.airplayOfflineItem = msivAirplayOffline;
        this.raopResolutionItem = msivResolution;
        this.decodeTypeItem = msivDecodeType;
        this.iosMirrorSmoothItem = msivSmoothMode;
        this.usbCastSwitchItem = msivUsbCast;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }
}
