/*
 * Stand-in for the Google Mobile Ads interstitial request, which is not rebuilt here, under the
 * names its callers use: d is the request and d.a its builder, whose a() builds it.
 */
package com.google.android.gms.ads.a;

public class d {

    public static class a {
        public d a() {
            return new d();
        }
    }
}
