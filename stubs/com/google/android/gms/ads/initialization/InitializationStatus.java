// Stand-in for the ad SDK's initialization status (no ad service is reached here).
package com.google.android.gms.ads.initialization;

public final class InitializationStatus {
}
