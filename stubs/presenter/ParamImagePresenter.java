package presenter;

import presentation.AdPresenter;

/**
 * Stand-in for the ad SDK's presenter of the full-screen exit ad (presenter.ParamImagePresenter; the SDK cannot be
 * had). It adds nothing to {@link AdPresenter}; M is the type of the ad's model.
 */
public class ParamImagePresenter<M> extends AdPresenter {
}
