/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which is not rebuilt here:
 * no ad ever loads, so no callback is ever made.
 */
package com.google.android.gms.ads;

/** Ad events; the app overrides onAdLoaded. */
public abstract class AdListener {
    public void onAdLoaded() {
    }
}
