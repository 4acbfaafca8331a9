/*
 * Stand-in for the Facebook SDK and its sign-in service, which can't be had here: called members
 * only.
 */
package com.facebook;

import android.content.Context;

import java.util.concurrent.Executor;

/**
 * Here sdkInitialize ignores its context and only sets the flag; the real SDK loads its settings
 * from that context.
 */
public final class FacebookSdk {
  private static volatile boolean initialized;
  private static String applicationId;
  private static Executor executor;

  public interface InitializeCallback {
    void onInitialized();
  }

  public static synchronized void sdkInitialize(Context context) {
    sdkInitialize(context, null);
  }

  public static synchronized void sdkInitialize(Context context, InitializeCallback callback) {
    initialized = true;
    if (callback != null) {
      callback.onInitialized();
    }
  }

  public static void setExecutor(Executor executor) {
    FacebookSdk.executor = executor;
  }

  public static boolean isInitialized() {
    return initialized;
  }

  public static void setApplicationId(String applicationId) {
    FacebookSdk.applicationId = applicationId;
  }

  public static String getSdkVersion() {
    return "4.0.0";
  }
}
