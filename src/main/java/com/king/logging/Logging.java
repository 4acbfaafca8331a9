/*
 * Writes the project's log lines to the Android log: information with the caller's tag, and
 * exceptions with their stack trace.
 */
package com.king.logging;

import android.util.Log;

public class Logging {
  private static final String TAG = "king";

  public static void logInfo(String tag, String message) {
    Log.i(tag, message);
  }

  public static void logException(String message, Exception e) {
    Log.e(TAG, message, e);
  }
}
