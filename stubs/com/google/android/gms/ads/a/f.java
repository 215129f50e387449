/*
 * Stand-in for the Google Mobile Ads interstitial, which is not rebuilt here, under the names its
 * callers use: a(String) sets the ad unit, a(d) asks for an ad, a() tells whether one is loaded and
 * b() shows it. No ad service stands behind it, so no ad ever loads or shows.
 */
package com.google.android.gms.ads.a;

import android.content.Context;

public class f {
    public f(Context context) {
    }

    public void a(String adUnitId) {
    }

    public void a(d request) {
    }

    public boolean a() {
        return false;
    }

    public void b() {
    }
}
