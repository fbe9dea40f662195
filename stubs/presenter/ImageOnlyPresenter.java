package presenter;

import presentation.AdPresenter;

/**
 * Stand-in for the ad SDK's presenter of an image-only ad (presenter.ImageOnlyPresenter; the SDK cannot be
 * had). It adds nothing to {@link AdPresenter}; M is the type of the ad's model.
 */
public class ImageOnlyPresenter<M> extends AdPresenter {
}
