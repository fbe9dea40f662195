package display;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import ad.base.AdViewRef;
import binding.BaseDataBinder;
import ad.listener.AdShowListener;
import sdk.ads.core.ad.fetch.material.AdMaterial;
import tracking.ViewTracker;

/**
 * Creates the view of one kind of ad and fills it from the ad's model; keys pressed on the ad view
 * come here. The container sets itself as {@link #container} before binding.
 */
public abstract class AdBaseView<V extends View, M extends AdMaterial> implements View.OnKeyListener {

    public static final String TAG = "AdBaseView";

    public AdViewRef container;
    /** The presenter of the shown ad. */
    public Object presenter;
    public AdShowListener showListener;
    public Object showParams;
    /** Fills parts of the view that change while the ad plays (for instance the current image). */
    public BaseDataBinder dataBinder;
    /** Follows the shown view; released with it. */
    public ViewTracker tracker;

    public abstract V createView(Context context);

    /** Returns whether the view now shows the ad. */
    public abstract boolean bind(V view, M data);

    public void unbind(V view) {
    }

    /** Takes the ad off the view it was bound to. */
    public final void removeViewFrom(V view) {
        unbind(view);
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        return false;
    }
}
