// Stand-in for the ad SDK (an ad service, not rebuilt here): only what the app calls; there is no ad network.
package com.facebook.ads;

public interface Ad {
}
