/*
 * Receives a login outcome: success with two ids, failure, or cancellation.
 */
package app.login;

public interface AuthCallback {
    void onSuccess(String userId, String dbid);
    void onFailure();
    void onCancel();
}
