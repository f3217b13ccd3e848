// Stand-in for the ad SDK (an ad service, not rebuilt here): only what the app calls; there is no ad network.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** No ad network answers, so every load fails. */
    public void loadAd() {
        if (listener != null) {
            // The error arrives at once, inside loadAd, where the SDK reports it later.
            listener.onError(this, new AdError());
        }
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }
}
