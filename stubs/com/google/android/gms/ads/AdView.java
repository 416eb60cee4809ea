// Stand-in for the ad SDK's banner view (no ad service is reached here): an empty view that
// layouts can hold. It shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No ad network is reached: the request is taken and the view stays empty. */
    public void loadAd(AdRequest request) {
    }
}
