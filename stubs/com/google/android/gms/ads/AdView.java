/*
 * Stand-in for the Google Mobile Ads banner view, which is not rebuilt here: a view that layouts
 * can hold and that takes load requests without showing an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No ad service stands behind this view, so nothing is fetched or shown. */
    public void loadAd(AdRequest request) {
    }
}
