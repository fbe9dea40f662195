/*
 * Applies a successful name change to the locally stored user records, then reports the new
 * nickname. The user file is read as a map. Each entry whose decoded token matches the selected
 * token takes the non-empty nickname and head image URL from the response, and the whole map is
 * written back. File or parsing errors are logged and do not stop the callback from getting the
 * nickname; request errors go straight to the caller.
 */
package app.user.login;

import android.text.TextUtils;

import androidx.appcompat.widget.v_2;
import androidx.lifecycle.AppLog;

import com.dalsaria.userprovider.manager.UserCallBack;
import com.dalsaria.userprovider.manager.UserInfoManager;
import com.dalsaria.userprovider.manager.StringCallBack;
import com.dalsaria.userprovider.provider.http.entity.ChangeNameEntity;
import com.dalsaria.userprovider.provider.http.entity.UserInfoEntity;
import com.dalsaria.userprovider.utils.SpUtil;

import http.HttpUtils;
import storage.FileStore;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import kotlinx.coroutines.b0_2;

public final class ChangeNameCallback extends HttpUtils.Callback<ChangeNameEntity> {

    public final UserCallBack callback;

    public ChangeNameCallback(StringCallBack callback) {
        this.callback = callback;
    }

    @Override
    public final void onError(int code, String msg) {
        callback.onFailed(code, msg);
    }

    @Override
    public final void onSuccess(ChangeNameEntity obj) {
        ChangeNameEntity entity = (ChangeNameEntity) obj;
        UserCallBack callback = this.callback;
        // With no callback nothing is done at all, not even the file update.
        if (callback != null) {
            String value_k;
            if (entity != null) {
                // A null selected token makes key.equals throw; the catch below logs it and the
                // file is left unchanged.
                String key = SpUtil.getValue(SpUtil.SpKey.KEY_SELECT_TOKEN);
                try {
                    HashMap map = FileStore.readMap(FileStore.getUserFile(UserInfoManager.getInstance().getContext()));
                    Iterator it = map.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry entry = (Map.Entry) it.next();
                        UserInfoEntity userinfo = (UserInfoEntity) b0_2.a(UserInfoEntity.class, v_2.d().b((String) entry.getValue()));
                        if (userinfo != null && key.equals(userinfo.getToken())) {
                            // An empty value in the response leaves the stored field as it was, so
                            // a partial update keeps the other field.
                            if (!TextUtils.isEmpty(entity.getNickname())) {
                                userinfo.setNickname(entity.getNickname());
                            }
                            if (!TextUtils.isEmpty(entity.getHeadimgurl())) {
                                userinfo.setHeadimgurl(entity.getHeadimgurl());
                            }
                            // The updated record goes through v_2 and b0_2 again and is stored
                            // under its dbid key.
                            map.put(userinfo.getDbid(), v_2.d().c(b0_2.z(userinfo)));
                        }
                    }
                    File file2 = FileStore.getUserFile(UserInfoManager.getInstance().getContext());
                    // Creates the file when it is missing so writeMap has a target.
                    if (file2 != null && !TextUtils.isEmpty(file2.getAbsolutePath()) && !file2.exists()) {
                        file2.createNewFile();
                    }
                    FileStore.writeMap(file2, map);
                } catch (Exception e2) {
                    AppLog.error("j", e2.toString());
                }
                value_k = entity.getNickname();
            } else {
                // A null response still calls onSuccess, passing null.
                value_k = null;
            }
            callback.onSuccess(value_k);
        }
    }
}
