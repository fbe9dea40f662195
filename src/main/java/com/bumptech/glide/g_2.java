/*
 * Holds the shared image-loading objects, bound to the application context: an array pool, a
 * target factory, a request-options factory, listeners, per-class transition options, an engine,
 * experiment settings and an int. The default request options are built lazily on the first call
 * to a() and then locked. The registry comes from a memoizing supplier, so the source supplier is
 * asked only once.
 */
package com.bumptech.glide;

import android.content.Context;
import android.content.ContextWrapper;

import java.util.List;
import java.util.Map;

import com.bumptech.glide.load.engine.Engine;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTargetFactory;
import com.bumptech.glide.util.GlideSuppliers;

public final class g_2 extends ContextWrapper {
    public static final GenericTransitionOptions k = new GenericTransitionOptions<>();

    public final ArrayPool a;
    public final ImageViewTargetFactory c;
    public final Glide.RequestOptionsFactory d;
    public final List<RequestListener<Object>> e;
    public final Map<Class<?>, TransitionOptions<?, ?>> f;
    public final Engine g;
    public final GlideExperiments h;
    public final int i;
    public final GlideSuppliers.GlideSupplier<Registry> b;
    /**
     * Stays null until the first call to a(), then holds the single locked instance for the life
     * of this object.
     */
    public RequestOptions j;

    public g_2(
            Context context,
            ArrayPool arrayPool,
            GlideSuppliers.GlideSupplier<Registry> registrySource,
            ImageViewTargetFactory imageViewTargetFactory,
            Glide.RequestOptionsFactory optionsFactory,
            Map classMap,
            List requestListeners,
            Engine component,
            GlideExperiments settings,
            int i) {
        // Only the application context is wrapped, so this long-lived holder keeps no reference to
        // the caller's own context, such as an Activity.
        super(context.getApplicationContext());
        this.a = arrayPool;
        this.c = imageViewTargetFactory;
        this.d = optionsFactory;
        this.e = requestListeners;
        this.f = classMap;
        this.g = component;
        this.h = settings;
        this.i = i;
        b = GlideSuppliers.memorize(registrySource);
    }

    /**
     * Synchronized so that concurrent first callers build and lock only one instance; every later
     * call returns that same object.
     */
    public final synchronized RequestOptions a() {
        if (j == null) {
            RequestOptions scRequestOptions = d.build();
            // Locking makes the shared default options immutable, so a caller that wants changes
            // must copy them rather than alter the shared defaults.
            scRequestOptions.lock();
            j = scRequestOptions;
        }
        return j;
    }

    public final Registry b() {
        // The registry comes from the memoizing supplier built from registrySource in the
        // constructor, so it is made once.
        return (Registry) b.get();
    }
}
