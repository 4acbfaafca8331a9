/*
 * What the native ad state machine calls on the Java side: one entry method for each state that
 * needs work from the ad player, the OS version for the version check, and the app's focus
 * changes. AdProvider.wrapper holds the one in use.
 */
package com.king.adprovider;

public interface AdProviderWrapper {
  void onEnterInit(long adStateMachineAddress);

  void onEnterLoading(String incompleteAdTagUrl, int bitRate, boolean isVideoDownloadEnabled, float minOsVersion);

  void onEnterLoadingAd();

  void onEnterPlayFailed();

  void onEnterAboutToPlay();

  void onEnterReadyToLoad();

  void onEnterPlayingPaused();

  void onEnterPlayingResumed();

  void onEnterDisplayingCompanionAd();

  void onEnterAdSessionCompleted();

  float getOSVersion();

  void onEnterLoadFailed();

  void appLostFocus();

  void appGotFocus();
}
