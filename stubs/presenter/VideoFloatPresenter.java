package presenter;

import presentation.AdPresenter;

/**
 * Stand-in for the ad SDK's presenter of the floating ad on the player (presenter.VideoFloatPresenter; the SDK cannot be
 * had). It adds nothing to {@link AdPresenter}; M is the type of the ad's model.
 */
public class VideoFloatPresenter<M> extends AdPresenter {
}
