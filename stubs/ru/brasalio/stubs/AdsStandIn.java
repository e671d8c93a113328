/*
 * Stand-in for the host's ad service (AdmobServices); no ad network is reached. An ad always
 * counts as loaded; showing a rewarded video reports the reward and then the close to its
 * listener; showing an interstitial reports its close.
 */
package ru.brasalio.stubs;

import ru.brasalio.services.AdmobServices;
import ru.brasalio.services.InterstitialAdEventListener;
import ru.brasalio.services.VideoAdEventListener;

public class AdsStandIn implements AdmobServices {

    private InterstitialAdEventListener interstitialListener;
    private VideoAdEventListener videoListener;

    @Override
    public void loadRewardedVideoAd() {
    }

    @Override
    public void showRewardedVideoAd() {
        if (videoListener != null) {
            videoListener.onRewardedEvent("reward", 1);
            videoListener.onRewardedVideoAdClosedEvent();
        }
    }

    @Override
    public void showInterstitialAd() {
        if (interstitialListener != null) {
            interstitialListener.onInterstitialAdClosedEvent();
        }
    }

    @Override
    public void reloadInterstitialAd() {
    }

    @Override
    public void reloadRewardedVideoAd() {
    }

    @Override
    public boolean hasRewardedVideoAdLoaded() {
        return true;
    }

    @Override
    public boolean hasInterstitialAdLoaded() {
        return true;
    }

    @Override
    public void setInterstitialAdEventListener(InterstitialAdEventListener interstitialAdEventListener) {
        interstitialListener = interstitialAdEventListener;
    }

    @Override
    public void setRewardedVideoAdEventListener(VideoAdEventListener videoAdEventListener) {
        videoListener = videoAdEventListener;
    }
}
