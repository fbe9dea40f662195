package com.bumptech.glide;

import android.content.Context;
import android.content.ContextWrapper;

import java.util.List;
import java.util.Map;

public final class g_2 extends ContextWrapper {
    public static final a_2 k = new a_2<>();

    public final n1.b_2 a;
    public final a5.b_2 c;
    public final b_2.a_2 d;
    public final List<b2.d_2<Object>> e;
    public final Map<Class<?>, m_2<?, ?>> f;
    public final m1.m_2 g;
    public final h_2 h;
    public final int i;
    public final f2.f_2 b;
    public b2.e_2 j;

    public g_2(
            Context context,
            n1.b_2 arrayPool,
            i_2 registrySource,
            a5.b_2 imageViewTargetFactory,
            c_2 optionsFactory,
            k.b_2 classMap,
            List requestListeners,
            m1.m_2 component,
            h_2 settings,
            int i) {
        // Keeps only the application context, so holding this object never keeps the passed
        // Activity alive.
        super(context.getApplicationContext());
        this.a = arrayPool;
        this.c = imageViewTargetFactory;
        this.d = optionsFactory;
        this.e = requestListeners;
        this.f = classMap;
        this.g = component;
        this.h = settings;
        this.i = i;
        b = new f2.f_2(registrySource);
    }

    /**
     * Built once on first call; synchronized so concurrent callers all get the same instance.
     */
    public final synchronized b2.e_2 a() {
        if (j == null) {
            b2.e_2 scRequestOptions = new b2.e_2();
            scRequestOptions.t = true;
            j = scRequestOptions;
        }
        return j;
    }

    public final Registry b() {
        // The registry comes from the f2.f_2 built from registrySource in the constructor.
        return (Registry) b.get();
    }
}
