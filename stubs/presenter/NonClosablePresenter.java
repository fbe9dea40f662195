package presenter;

import presentation.AdPresenter;

/**
 * Stand-in for the ad SDK's presenter of the splash ad, which the user cannot close (presenter.NonClosablePresenter; the SDK cannot be
 * had). It adds nothing to {@link AdPresenter}; M is the type of the ad's model.
 */
public class NonClosablePresenter<M> extends AdPresenter {
}
