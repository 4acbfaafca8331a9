/*
 * Stand-in for Google's IMA ad SDK, which no registry here serves: called members only.
 */
package com.google.ads.interactivemedia.v3.api;

import android.content.Context;

/**
 * Each method returns a new bare object; the loader made here ignores its context.
 */
public class ImaSdkFactory {
  private static final ImaSdkFactory INSTANCE = new ImaSdkFactory();

  public static ImaSdkFactory getInstance() {
    return INSTANCE;
  }

  public AdDisplayContainer createAdDisplayContainer() {
    return new AdDisplayContainer();
  }

  public CompanionAdSlot createCompanionAdSlot() {
    return new CompanionAdSlot();
  }

  public AdsLoader createAdsLoader(Context context) {
    return new AdsLoader(context);
  }

  public AdsRequest createAdsRequest() {
    return new AdsRequest();
  }

  public AdsRenderingSettings createAdsRenderingSettings() {
    return new AdsRenderingSettings();
  }
}
