package loader;

import android.view.View;

import binding.BaseDataBinder;

import sdk.ads.core.ad.fetch.material.AdMaterial;

/**
 * Binds the part of an ad that changes while it plays: called with {@link #position} set to the
 * current step (seconds since the ad started) and {@link #start} to the step the ad started at.
 */
public class AdLoader<V extends View, R extends AdMaterial> extends BaseDataBinder<V, R> {

    public int position;
    public int start;
}
