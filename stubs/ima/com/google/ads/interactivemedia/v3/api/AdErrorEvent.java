/*
 * Stand-in for Google's IMA ad SDK, which no registry here serves: called members only.
 */
package com.google.ads.interactivemedia.v3.api;

public class AdErrorEvent {
  public interface AdErrorListener {
    void onAdError(AdErrorEvent event);
  }

  private final AdError error;

  AdErrorEvent(AdError error) {
    this.error = error;
  }

  public AdError getError() {
    return error;
  }
}
