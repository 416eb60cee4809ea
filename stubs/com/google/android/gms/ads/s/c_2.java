// Stand-in for an ad SDK initialization listener type that the ad pieces in src/main call; no ad
// service is reached here.
package com.google.android.gms.ads.s;

public interface c_2 {
}
