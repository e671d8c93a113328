/*
 * Callbacks fired when an interstitial ad finishes loading or is closed.
 */
package ru.brasalio.services;

public interface InterstitialAdEventListener {
    void onInterstitialAdLoadedEvent();

    void onInterstitialAdClosedEvent();
}
