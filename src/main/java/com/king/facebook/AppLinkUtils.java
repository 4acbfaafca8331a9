/*
 * Reads the target url of an app link that started or resumed the activity, and logs it.
 */
package com.king.facebook;

import android.content.Intent;
import android.os.Bundle;

import com.king.logging.Logging;

public class AppLinkUtils {
  private static final String TAG = AppLinkUtils.class.getName();

  public static void processIntentForAppLink(Intent intent) {
    if (intent == null) {
      return;
    }
    Bundle appLinkData = intent.getBundleExtra("al_applink_data");
    if (appLinkData != null) {
      Logging.logInfo(TAG, "### app link target url: " + appLinkData.getString("target_url"));
    }
  }
}
