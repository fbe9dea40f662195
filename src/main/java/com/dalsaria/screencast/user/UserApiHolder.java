/*
 * Fetches the UserApi once at construction from ApiServiceHolder and keeps it final.
 */
package com.dalsaria.screencast.user;

public final class UserApiHolder {
    public final UserApi userApi;

    public UserApiHolder() {
        UserApi API = ApiServiceHolder.getService();
        this.userApi = API;
    }
}
