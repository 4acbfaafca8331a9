/*
 * Stand-in for Google's IMA ad SDK, which no registry here serves: called members only.
 */
package com.google.ads.interactivemedia.v3.api;

public class AdsRenderingSettings {
  int bitrateKbps = -1;

  public void setBitrateKbps(int bitrate) {
    bitrateKbps = bitrate;
  }
}
