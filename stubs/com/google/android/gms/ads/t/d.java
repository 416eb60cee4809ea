// Stand-in for an ad SDK options type that the ad pieces in src/main call; ads are not fetched.
package com.google.android.gms.ads.t;

public final class d {
}
