/*
 * The user account client returned by UserInfoManager.create: login variants, logout, token lookup
 * and checking, account management and fetching user info. Asynchronous results come back through
 * UserCallBack, as either data or a numeric code with a message.
 */
package com.dalsaria.userprovider.manager;

import com.dalsaria.userprovider.provider.http.entity.UserInfoEntity;

public interface IUserInfo {

    void login();

    void login(boolean showAuthDialog);

    /**
     * The shorter login overloads take fewer options.
     */
    void login(boolean showAuthDialog, boolean blackTheme);

    // 退出登录和登出账号
    void logout(UserCallBack<Boolean> callBack);

    void logOutAndUnregister(UserCallBack<Boolean> callBack);

    void registerOldUser(String username, String password, String mobile, UserCallBack<String> callBack);

    // 是否已经登录
    boolean isLogin();

    // 获取当前用户的token
    String getCurToken();

    //账号管理
    void openUserManager();

    // 自动登录
    void autoLogin(UserCallBack<String> callBack);

    void changeUserName(String name, String description, String userId, UserCallBack<String> callBack);

    // 检验token放回失败还是成功
    void checkToken(UserCallBack<String> callBack);

    void getCurUserInfo(UserCallBack<UserInfoEntity> callBack);

    void saveTokenForLauncher(String token);

    void setBlackTheme(boolean blackTheme);

    String getLauncherDbID();

}
