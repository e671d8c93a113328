/*
 * Rewarded-video callbacks: ad loaded, reward granted with its type and amount, and ad closed.
 */
package ru.brasalio.services;

public interface VideoAdEventListener {
    void onRewardedVideoAdLoadedEvent();

    void onRewardedEvent(String rewardType, int rewardAmount);

    void onRewardedVideoAdClosedEvent();
}
