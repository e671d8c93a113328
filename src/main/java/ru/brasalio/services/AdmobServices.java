/*
 * Lets the game load, reload, check and show rewarded-video and interstitial ads, and register
 * listeners that receive their events.
 */
package ru.brasalio.services;

public interface AdmobServices {
    void loadRewardedVideoAd();

    void showRewardedVideoAd();

    void showInterstitialAd();

    void reloadInterstitialAd();

    void reloadRewardedVideoAd();

    boolean hasRewardedVideoAdLoaded();

    boolean hasInterstitialAdLoaded();

    void setInterstitialAdEventListener(InterstitialAdEventListener interstitialAdEventListener);

    void setRewardedVideoAdEventListener(VideoAdEventListener videoAdEventListener);
}
