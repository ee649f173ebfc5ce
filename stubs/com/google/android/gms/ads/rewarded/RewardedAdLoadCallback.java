/*
 * Stand-in for the Google Mobile Ads SDK (not served; ads are a service that is not rebuilt):
 * only the members the app calls. It serves no ads and lets the code run.
 */
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

public class RewardedAdLoadCallback {
    public void onAdLoaded(RewardedAd ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
