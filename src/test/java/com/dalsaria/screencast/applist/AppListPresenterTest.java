package com.dalsaria.screencast.applist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.dalsaria.screencast.net.entity.AppConfig;
import com.dalsaria.screencast.net.entity.AppListItem;

/** Which cast modes the public default list offers. */
@RunWith(RobolectricTestRunner.class)
public class AppListPresenterTest {

    private final List<String> shown = new ArrayList<>();

    private List<String> defaultList(boolean hwcastEnabled, boolean hwcastAtEnd) {
        com.blankj.utilcode.util.Utils.init(org.robolectric.RuntimeEnvironment.getApplication());
        AppListPresenter presenter = new AppListPresenter(Robolectric.buildActivity(AppCompatActivity.class).get());
        presenter.hwcastEnabled = hwcastEnabled;
        presenter.hwcastAtEnd = hwcastAtEnd;
        presenter.setView(new AppListView() {
            @Override public void showAppConfig(AppConfig config) { }
            @Override public void setAppListBean(List<AppListItem> appList) {
                for (AppListItem item : appList) shown.add(item.getPackageName().replace("com.dalsaria.", ""));
            }
            @Override public void showError(String error) { }
            @Override public void setLoading(boolean loading) { }
        });
        presenter.getPublicDefaultList();
        return shown;
    }

    @Test
    public void publicModesAndUsbWithoutMiracastOrHuawei() {
        assertEquals(List.of("screencast.qa", "screencast.online", "screencast.android", "screencast.ios", "screencast.usb"),
                defaultList(false, false));
    }

    @Test
    public void miracastWhenItsAppIsInstalled() {
        PackageInfo miracast = new PackageInfo();
        miracast.packageName = "com.dalsaria.miracast";
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(miracast);
        assertEquals(List.of("screencast.qa", "screencast.online", "screencast.android", "screencast.ios", "miracast", "screencast.usb"),
                defaultList(false, false));
    }

    @Test
    public void huaweiCastThirdWhenEnabledOrLastWhenAskedTo() {
        assertEquals(List.of("screencast.qa", "screencast.online", "hwcast", "screencast.android", "screencast.ios", "screencast.usb"),
                defaultList(true, false));
        shown.clear();
        assertEquals(List.of("screencast.qa", "screencast.online", "screencast.android", "screencast.ios", "hwcast", "screencast.usb"),
                defaultList(true, true));
    }
}
