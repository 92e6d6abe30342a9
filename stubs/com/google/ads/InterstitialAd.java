// Stand-in for the ad SDK's full-screen ad (no ad service is reachable here): every load fails
// at once with a network error, so the caller goes on without an ad.
package com.google.ads;

import android.app.Activity;

public class InterstitialAd implements Ad {
    private AdListener adListener;

    public InterstitialAd(Activity activity, String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        if (adListener != null) adListener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NETWORK_ERROR);
    }

    /**
     * Empty; the SDK's shows a loaded ad.
     */
    public void show() {
    }
}
