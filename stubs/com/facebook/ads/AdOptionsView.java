// Stand-in for the ad SDK (an ad service, not rebuilt here): only what the app calls; there is no ad network.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdOptionsView extends LinearLayout {
    public AdOptionsView(Context context, NativeAd nativeAd, NativeAdLayout nativeAdLayout) {
        // Both ad arguments are ignored and the view stays empty, where the SDK shows the
        // AdChoices icon.
        super(context);
    }
}
