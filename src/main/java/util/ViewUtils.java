package util;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * View lookups used by view bindings and custom views, plus a fixed-list helper.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Finds the view with {@code id} among the children of {@code rootView} (searching each child's
     * subtree, but not the root itself), as generated view bindings do. Null when the root is not a
     * ViewGroup or no child has the id.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup rootViewGroup = (ViewGroup) rootView;
        int childCount = rootViewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = rootViewGroup.getChildAt(i).findViewById(id);
            if (view != null) {
                return (T) view;
            }
        }
        return null;
    }

    public static View findChildView(View rootView, int id) {
        return findChildViewById(rootView, id);
    }

    public static View findView(View rootView, int id) {
        return findChildViewById(rootView, id);
    }

    /** True when {@code view} is {@code parent} itself or lies anywhere below it. */
    public static boolean containsView(ViewGroup parent, View view) {
        if (parent == null || view == null) {
            return false;
        }
        if (view == parent) {
            return true;
        }
        ViewParent p = view.getParent();
        while (p != null) {
            if (p == parent) {
                return true;
            }
            p = p.getParent();
        }
        return false;
    }

    /** An unmodifiable list of the given elements, in order. */
    @SafeVarargs
    public static <T> List<T> listOf(T... elements) {
        return Collections.unmodifiableList(Arrays.asList(elements));
    }
}
