/*
 * Stand-in for the Facebook SDK and its sign-in service, which can't be had here: called members
 * only.
 */
package com.facebook;

import java.util.Date;

public final class AccessToken {
  private static AccessToken currentAccessToken;
  private final String token;
  private final Date expires;

  public AccessToken(String token, Date expires) {
    this.token = token;
    this.expires = expires;
  }

  public String getToken() {
    return token;
  }

  public Date getExpires() {
    return expires;
  }

  public static AccessToken getCurrentAccessToken() {
    return currentAccessToken;
  }

  /** Sets the current token and tells every started tracker the old and the new one. */
  public static void setCurrentAccessToken(AccessToken accessToken) {
    AccessToken oldAccessToken = currentAccessToken;
    currentAccessToken = accessToken;
    AccessTokenTracker.notifyTrackers(oldAccessToken, accessToken);
  }
}
