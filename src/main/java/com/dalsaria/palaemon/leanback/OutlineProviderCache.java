package com.dalsaria.palaemon.leanback;

import android.graphics.Outline;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Rounded-rectangle outline providers shared by corner radius.
 */
public final class OutlineProviderCache {

    public static SparseArray<ViewOutlineProvider> providers;

    private OutlineProviderCache() {
    }

    /**
     * Outlines the whole view as a rectangle with corners of the given radius.
     */
    public static final class RadiusOutlineProvider extends ViewOutlineProvider {

        private final int radius;

        public RadiusOutlineProvider(int radius) {
            this.radius = radius;
        }

        @Override
        public void getOutline(View view, Outline outline) {
            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
        }
    }
}
