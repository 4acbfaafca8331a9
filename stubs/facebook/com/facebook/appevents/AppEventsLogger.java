/*
 * Stand-in for the Facebook SDK and its sign-in service, which can't be had here: called members
 * only.
 */
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

/** App activation events; they are logged once kingEnableLogging has switched logging on. */
public class AppEventsLogger {
  private static final String TAG = "AppEventsLogger";
  private static boolean loggingEnabled;

  public static void kingEnableLogging() {
    loggingEnabled = true;
  }

  public static void activateApp(Context context) {
    log("activateApp " + context);
  }

  public static void deactivateApp(Context context) {
    log("deactivateApp " + context);
  }

  private static void log(String message) {
    if (loggingEnabled) {
      Log.i(TAG, message);
    }
  }
}
