/*
 * Stand-in for the Facebook SDK and its sign-in service, which can't be had here: called members
 * only.
 */
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class AccessTokenTracker {
  private static final List<AccessTokenTracker> trackers = new ArrayList<AccessTokenTracker>();

  protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

  public void startTracking() {
    synchronized (trackers) {
      trackers.add(this);
    }
  }

  static void notifyTrackers(AccessToken oldAccessToken, AccessToken currentAccessToken) {
    List<AccessTokenTracker> started;
    synchronized (trackers) {
      started = new ArrayList<AccessTokenTracker>(trackers);
    }
    for (AccessTokenTracker tracker : started) {
      tracker.onCurrentAccessTokenChanged(oldAccessToken, currentAccessToken);
    }
  }
}
