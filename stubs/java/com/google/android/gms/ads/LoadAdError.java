/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which is not rebuilt here:
 * no ad ever loads, load calls report failure, so the code takes its no-ad path.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    /** The code the SDK gives when no ad is to be had. */
    public static final int NO_FILL = 3;

    public LoadAdError() {
        super(NO_FILL, "No ad config.");
    }
}
