// Stand-in for the ad SDK's initializer (no ad service is reached here): there is no ad network to
// set up, so initializing does nothing.
package com.google.android.gms.internal.ads;

import android.content.Context;

import com.google.android.gms.ads.s.c_2;

public final class p82 {
    private static final p82 INSTANCE = new p82();

    public static p82 b() {
        return INSTANCE;
    }

    public final void a(Context context, String appId, Object settings, c_2 listener) {
    }
}
