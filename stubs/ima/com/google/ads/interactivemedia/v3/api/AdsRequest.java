/*
 * Stand-in for Google's IMA ad SDK, which no registry here serves: called members only.
 */
package com.google.ads.interactivemedia.v3.api;

public class AdsRequest {
  String adTagUrl;
  AdDisplayContainer adDisplayContainer;

  public void setAdTagUrl(String url) {
    adTagUrl = url;
  }

  public void setAdDisplayContainer(AdDisplayContainer container) {
    adDisplayContainer = container;
  }
}
