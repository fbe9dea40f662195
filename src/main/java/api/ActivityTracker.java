/*
 * Declares callbacks for screen lifecycle events, back and dismiss actions, and preparing, opening
 * and configuring the user agreement and privacy policy.
 */
package api;

public interface ActivityTracker {
    void onRestart();
    void onBackPressed();

    void onResume();

    void onPause();

    void onStart();

    void onStop();

    void onDestroy();
    void onCreateView();

     void onDismiss();

    void prepareUserAgreement();

    void preparePrivacyPolicy();

    void onUserAgreementOpened();

    void onPrivacyPolicyOpened();

    void userAgreementConfig();

    void privacyPolicyConfig();
}
