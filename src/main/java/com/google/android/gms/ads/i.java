/*
 * Passes the context and listener to the shared p82 instance, with both middle arguments null.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.internal.ads.p82;

public class i {

    public static void a(Context context, com.google.android.gms.ads.s.c_2 initializationListener) {
        p82.b().a(context, null, null, initializationListener);
    }
}
