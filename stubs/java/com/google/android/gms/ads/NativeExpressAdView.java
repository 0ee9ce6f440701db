/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which is not rebuilt here:
 * no ad ever loads, load calls report failure, so the code takes its no-ad path.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A plain empty view: the native ad never loads. */
public class NativeExpressAdView extends View {
    public NativeExpressAdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public void destroy() {
    }
}
