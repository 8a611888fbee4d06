package com.google.android.gms.measurement.a;

import android.os.Bundle;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.measurement.internal.t5;

import d.c.a.c.d.c.f0;

/**
 * Each method passes its arguments unchanged to the f0 delegate given at construction.
 */
public class a {
    public a(f0 delegate) {
        a = delegate;
    }
    private final f0 a;

    public void a(@RecentlyNonNull String origin, @RecentlyNonNull String name, @RecentlyNonNull Bundle params) {
        a.x(origin,name,params);
    }

    public void b(@RecentlyNonNull a_2 listener) {
        a.w(listener);
    }
    /**
     * Listeners passed to b must be a_2, which is a t5.
     */
    public interface a_2 extends t5 {
    }


    public final void c(boolean enabled) {
        a.e(enabled);
    }

}
