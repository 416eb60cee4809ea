// Stand-in for an ad SDK request type that the ad pieces in src/main call; ads are not fetched.
package com.google.android.gms.ads;

import android.os.Bundle;

public final class d {
    private final Bundle a = new Bundle();

    public final Bundle a() {
        return a;
    }
}
