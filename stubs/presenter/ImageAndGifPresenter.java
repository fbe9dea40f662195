package presenter;

import presentation.AdPresenter;

/**
 * Stand-in for the ad SDK's presenter of the image and GIF ads of the pause screen (presenter.ImageAndGifPresenter; the SDK cannot be
 * had). It adds nothing to {@link AdPresenter}; M is the type of the ad's model.
 */
public class ImageAndGifPresenter<M> extends AdPresenter {
}
