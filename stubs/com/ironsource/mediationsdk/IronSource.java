// Stand-in for the ironSource ads SDK, which no registry here serves: no network and no ad screen.
// A load makes one interstitial ready and says so; showing it uses it up.
package com.ironsource.mediationsdk;

import android.app.Activity;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;

public class IronSource {

    public enum AD_UNIT { BANNER, INTERSTITIAL }

    private static LevelPlayInterstitialListener interstitialListener;
    private static boolean interstitialReady;

    public static void init(Activity activity, String appKey, AD_UNIT adUnit) {
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
    }

    public static void setLevelPlayInterstitialListener(LevelPlayInterstitialListener listener) {
        interstitialListener = listener;
    }

    /**
     * Reports ready at once on the calling thread, unlike the real SDK, which fetches over the
     * network and calls back later; the listener must be set first.
     */
    public static void loadInterstitial() {
        interstitialReady = true;
        interstitialListener.onAdReady(new AdInfo());
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    /**
     * Never calls onAdClosed, as no ad screen opens.
     */
    public static void showInterstitial() {
        interstitialReady = false;
        interstitialListener.onAdOpened(new AdInfo());
        interstitialListener.onAdShowSucceeded(new AdInfo());
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }
}
