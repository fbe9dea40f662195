/*
 * Three results: valid, auth failed, or unknown.
 */
package com.dalsaria.screencast.auth.user;

public enum LoginStatusCheckResult {
    VALID,
    AUTH_FAILED,
    UNKNOWN
}
