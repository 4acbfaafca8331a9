/*
 * Stand-in for Google's IMA ad SDK, which no registry here serves: called members only.
 */
package com.google.ads.interactivemedia.v3.api.player;

public interface VideoAdPlayer {
  interface VideoAdPlayerCallback {
    void onPlay();

    void onPause();

    void onResume();

    void onEnded();

    void onError();
  }

  void loadAd(String url);

  void playAd();

  void pauseAd();

  void resumeAd();

  void stopAd();

  VideoProgressUpdate getAdProgress();

  void addCallback(VideoAdPlayerCallback callback);

  void removeCallback(VideoAdPlayerCallback callback);
}
