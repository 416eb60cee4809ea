// Stand-in for an ad SDK callback type that the ad pieces in src/main call; ads are not fetched.
package com.google.android.gms.ads.t;

public interface a_2 {
}
