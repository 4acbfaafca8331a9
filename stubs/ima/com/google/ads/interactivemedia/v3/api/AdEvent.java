/*
 * Stand-in for Google's IMA ad SDK, which no registry here serves: called members only.
 */
package com.google.ads.interactivemedia.v3.api;

public class AdEvent {
  public enum AdEventType {
    LOADED, STARTED, FIRST_QUARTILE, MIDPOINT, THIRD_QUARTILE, RESUMED, COMPLETED, ALL_ADS_COMPLETED
  }

  public interface AdEventListener {
    void onAdEvent(AdEvent event);
  }

  private final AdEventType type;

  AdEvent(AdEventType type) {
    this.type = type;
  }

  public AdEventType getType() {
    return type;
  }
}
