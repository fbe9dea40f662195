/*
 * Base class for ad views built on RelativeLayout. Subclasses create their children in initViews,
 * apply the parent's layout params in setWidgetLayoutParams, and may fill in content by overriding
 * bindData, whose default does nothing. Child views can be kept under SkipAdView.SkipAdKey entries
 * in subElements.
 */
package ads.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

import java.util.HashMap;
import java.util.Map;

import app.skipad.SkipAdView;
import app.video.AdContainer;

public abstract class AdBaseView extends RelativeLayout {

    public final Context appContext;

    public final Map<SkipAdView.SkipAdKey, View> subElements = new HashMap<>();

    public AdBaseView(Context context) {
        super(context);
        // Taken from the ad manager singleton, not from the passed context, which only goes to the
        // superclass.
        appContext = DalsariaAdManager.getInstance().getApplicationContext();
    }

    /**
     * Returns the map itself, so callers see the live entries and can change them.
     */
    public Map<SkipAdView.SkipAdKey, View> getSubElementsFromWidget() {
        return subElements;
    }

    public void bindData(AdContainer adContainer) {}

    public abstract void initViews();

    public abstract void setWidgetLayoutParams(LayoutParams parentViewLayoutParams);
}
