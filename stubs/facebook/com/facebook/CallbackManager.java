/*
 * Stand-in for the Facebook SDK and its sign-in service, which can't be had here: called members
 * only.
 */
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/** Hands each activity result to the callback registered for its request code. */
public class CallbackManager {
  public interface Callback {
    boolean onActivityResult(int resultCode, Intent data);
  }

  public static class Factory {
    public static CallbackManager create() {
      return new CallbackManager();
    }
  }

  private final Map<Integer, Callback> callbacks = new HashMap<Integer, Callback>();

  public void registerCallback(int requestCode, Callback callback) {
    callbacks.put(requestCode, callback);
  }

  public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    if (!FacebookSdk.isInitialized()) {
      throw new FacebookSdkNotInitializedException("The SDK has not been initialized");
    }
    Callback callback = callbacks.get(requestCode);
    return callback != null && callback.onActivityResult(resultCode, data);
  }
}
