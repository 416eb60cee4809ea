// Stand-in for an ad SDK listener type that the ad pieces in src/main call; ads are not fetched.
package com.google.android.gms.ads;

public abstract class b_2 {
}
