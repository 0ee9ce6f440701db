/*
 * Builds a new interstitial ad for the given activity, takes its ad unit from the string resource,
 * and shows it from the load callback.
 */
package images.tovideo.imagealbumselection;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.video.maker.R;

/**
 * Shows the interstitial ad of a screen once it has loaded.
 */
public class intadvmaker {
    public void callad(Activity activity) {
        final InterstitialAd ad = new InterstitialAd(activity);
        ad.setAdUnitId(activity.getString(R.string.full));
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // If loading fails, onAdLoaded never runs, so nothing is shown; isLoaded is
                // checked once more just before show.
                if (ad.isLoaded()) ad.show();
            }
        });
        ad.loadAd(new AdRequest.Builder().build());
    }
}
