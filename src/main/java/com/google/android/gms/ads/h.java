/*
 * Wraps one q82 built from the given Context and forwards every call to it, returning its Bundle
 * from a().
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.ads.d52;
import com.google.android.gms.internal.ads.q82;

public final class h {
    private final q82 a;

    public h(Context context) {
        a = new q82(context);
        com.google.android.gms.common.internal.j.a(context, "Context cannot be null");
    }

    public final Bundle a() {
        return a.a();
    }

    /**
     * The listener always reaches a(b_2); it is passed again as a d52 when it is one, and a null
     * listener also clears that with a null d52.
     */
    public final void a(b_2 listener) {
        a.a(listener);
        if (listener != null && (listener instanceof d52)) {
            a.a((d52) listener);
        } else if (listener == null) {
            a.a((d52) null);
        }
    }

    public final void a(d request) {
        // Only request.a() is passed on, not the request itself.
        a.a(request.a());
    }

    public final void a(com.google.android.gms.ads.t.a_2 callback) {
        a.a(callback);
    }

    public final void a(com.google.android.gms.ads.t.d options) {
        a.a(options);
    }

    public final void a(String value) {
        a.a(value);
    }

    public final void a(boolean enabled) {
        a.a(enabled);
    }

    public final void b() {
        a.b();
    }

    public final void b(boolean enabled) {
        a.b(enabled);
    }
}
