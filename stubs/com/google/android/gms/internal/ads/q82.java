// Stand-in for the ad SDK's ad loader (no ad service is reached here): it keeps the last request's
// extras and shows no ad.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.b_2;

public final class q82 {
    private Bundle extras = new Bundle();

    public q82(Context context) {
    }

    public final Bundle a() {
        return extras;
    }

    public final void a(Bundle requestExtras) {
        extras = requestExtras;
    }

    public final void a(b_2 listener) {
    }

    public final void a(d52 listener) {
    }

    public final void a(com.google.android.gms.ads.t.a_2 callback) {
    }

    public final void a(com.google.android.gms.ads.t.d options) {
    }

    public final void a(String adUnitId) {
    }

    public final void a(boolean enabled) {
    }

    public final void b() {
    }

    public final void b(boolean enabled) {
    }
}
