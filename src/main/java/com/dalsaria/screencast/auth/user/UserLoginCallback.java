package com.dalsaria.screencast.auth.user;

import app.login.AuthCallback;

/**
 * Login outcome handed to the login client.
 */
public interface UserLoginCallback extends AuthCallback {
}
