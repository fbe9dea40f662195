/*
 * Declares the login service contract: setup with a context, a config and a network name, then
 * login and logout.
 */
package app.login;

import android.content.Context;

import com.dalsaria.screencast.auth.user.UserLoginCallback;

public interface AuthService {

    /** 初始化 */
    void init(Context context, LoginConfig config, String wifiName);
    /** 登录 */
    void login(UserLoginCallback callback);

    /** 注销 */
    void logout();

}
