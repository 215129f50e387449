/*
 * Stand-in for the Google Mobile Ads interstitial, which is not rebuilt here. No ad service stands
 * behind it, so no ad ever loads or shows.
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

public class PublisherInterstitialAd {
    public PublisherInterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(PublisherAdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
