/*
 * Runs a subclass's wrappedCode on an Activity's UI thread, either without waiting or blocking the
 * caller until it ends. run() logs any exception and signals completion through the flag and this
 * object's monitor.
 */
package com.king.adprovider;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;

/**
 * Class that allows to execute some code on a UI thread.
 *
 * // first, prepare your runnable
 * AdRunnable runnable = new AdRunnable() { {@code @}Override public void wrappedCode() throws Exception { ... } };
 * // now just let this code to get executed on UI thread
 * runnable.runOnUiThread(activity);
 * // if you need to have synchronous behavior (i.e. to wait until it finishes)
 * runnable.runOnUiThreadAndWait(activity);
 */

public class AdRunnable implements Runnable {
  // Set once wrappedCode has finished, so a waiter does not miss an early notify.
  private boolean mFinished;

  public void wrappedCode() throws Exception {
  }

  @Override
  public final void run() {
    try {
      wrappedCode();
    } catch (Exception e) {
      log("unexpected exception while executing wrappedCode: " + e.getMessage());
    } finally {
      synchronized (this) {
        mFinished = true;
        this.notify();
      }
    }
  }

  public void runOnUiThreadAndWait(Activity activity) {
    synchronized (this) {
      // Reset before posting so that a flag left true by an earlier run cannot end the wait at
      // once.
      mFinished = false;
    }
    activity.runOnUiThread(this);
    // On the main thread, runOnUiThread executes the code immediately, so waiting there is not
    // needed and would block the very thread the code runs on.
    if (Looper.myLooper() != Looper.getMainLooper()) {
      try {
        synchronized (this) {
          // The loop covers a notify that arrives before wait and spurious wakeups.
          while (!mFinished) {
            this.wait();
          }
        }
      } catch (Exception e) {
        // An interrupt ends the wait early, so this method can return before wrappedCode
        // completes.
        log("cannot wait for UI thread to finish: " + e.getMessage());
      }
    }
  }

  public void runOnUiThread(Activity activity) {
    activity.runOnUiThread(this);
  }

  private static void log(String str) {
    Log.d("ads_provider_ima (AdRunnable) ", str);
  }
}
