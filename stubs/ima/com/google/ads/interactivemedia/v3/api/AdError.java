/*
 * Stand-in for Google's IMA ad SDK, which no registry here serves: called members only.
 */
package com.google.ads.interactivemedia.v3.api;

public class AdError extends Exception {
  public enum AdErrorType {
    LOAD, PLAY
  }

  private final AdErrorType errorType;
  private final int errorCode;

  AdError(AdErrorType errorType, int errorCode, String message) {
    super(message);
    this.errorType = errorType;
    this.errorCode = errorCode;
  }

  public AdErrorType getErrorType() {
    return errorType;
  }

  public int getErrorCodeNumber() {
    return errorCode;
  }
}
