// Stand-in for an ad SDK listener type that the ad pieces in src/main call; the SDK is not served.
package com.google.android.gms.internal.ads;

public interface d52 {
}
