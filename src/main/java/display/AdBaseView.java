package display;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import sdk.ads.core.ad.fetch.material.AdMaterial;

/**
 * Base of the ad view binders: a binder makes the ad's view (createView), fills it with the ad's
 * model (bind) and empties it again (unbind); it is also the key listener of the views it binds.
 * V is the view type, M the model type.
 */
public abstract class AdBaseView<V extends View, M extends AdMaterial> implements View.OnKeyListener {

    public static final String TAG = "AdBaseView";

    /** Fills the made view with the parts of the model that change while the ad plays. */
    public Object dataBinder;

    /** The presenter of the shown ad (a presentation.AdPresenter). */
    public Object presenter;

    /** The ad container that shows the binder's view. */
    public Object container;

    public abstract V createView(Context context);

    /** Returns false when the model cannot be shown. */
    public abstract boolean bind(V view, M model);

    public void unbind(V view) {
    }

    /** Keys that a binder does not handle are left to the view. */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }
}
