// Stand-in for the ad SDK's argument check (no ad service is reached here).
package com.google.android.gms.common.internal;

public final class j {
    private j() {
    }

    public static <T> T a(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }
}
