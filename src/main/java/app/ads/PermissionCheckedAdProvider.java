/*
 * Base of every ad provider shown here. After TypedAdProvider's setup, it checks the storage read,
 * storage write and fine location permissions, but only when it is given an Activity. It registers
 * no ad-type factories itself; subclasses register them in their constructors after super returns.
 * Without those registrations, every onLoaded call throws.
 */
package app.ads;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import app.ads2.AdManager;
import app.compat.PermissionChecker;

import com.dalsaria.euthenia.provider.bll.entry.AdPosition;

import ad.model.AdPlacement;

import sdk.ads.core.ad.fetch.material.AdMaterial;
import sdk.ads.core.ad.fetch.exception.FakeResponseException;

public class PermissionCheckedAdProvider extends TypedAdProvider<AdMaterial<AdPlacement>> {

    public PermissionCheckedAdProvider(Context context, AdPosition adPosition, AdManager manager) {
        super(context, adPosition, manager);
        // A Context that is not an Activity skips the permission checks completely.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // The first missing permission throws, and the exception is caught at once, so the
            // checks after it are skipped. A missing permission never aborts construction and
            // leaves no recorded state.
            try {
                // 检查读取权限
                int readExternalStorageResult = PermissionChecker.checkPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
                if (readExternalStorageResult != PackageManager.PERMISSION_GRANTED) {
                    throw new FakeResponseException("\u7f3a\u5c11READ_EXTERNAL_STORAGE\u6743\u9650");
                }

                // 检查写入权限
                int writeExternalStorageResult = PermissionChecker.checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (writeExternalStorageResult != PackageManager.PERMISSION_GRANTED) {
                    throw new FakeResponseException("\u7f3a\u5c11WRITE_EXTERNAL_STORAGE\u6743\u9650");
                }

                // 检查定位权限
                int accessFineLocationResult = PermissionChecker.checkPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
                if (accessFineLocationResult != PackageManager.PERMISSION_GRANTED) {
                    throw new FakeResponseException("\u7f3a\u5c11ACCESS_FINE_LOCATION\u6743\u9650");
                }
            } catch (FakeResponseException e) {
                // Simply allow to go further.
            }
        }
    }
}
