/*
 * Robolectric tests of FacebookSdkWrapper, called through the same methods native code uses:
 * login, logout, token queries, the version string and lifecycle logging. A login is answered by
 * feeding a result into the sign-in activity it started, and its outcome is read back by draining
 * pollEvents. setUp leaves the wrapper logged out with an empty queue, so each test sees only its
 * own events.
 */
package com.king.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.king.core.GameActivity;
import com.king.facebook.eventdata.LoginEventData;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/** Calls FacebookSdkWrapper as native code does, with the sign-in answered through the activity. */
@RunWith(RobolectricTestRunner.class)
public class FacebookSdkWrapperTest {
  private ActivityController<GameActivity> controller;
  private final FacebookSdkWrapper wrapper = new FacebookSdkWrapper();

  @Before
  public void setUp() {
    controller = Robolectric.buildActivity(GameActivity.class).setup();
    // Native code initializes once per process; the SDK state lives as long as the process.
    if (FacebookSdkWrapper.GetCallBackManager() == null) {
      FacebookSdkWrapper.init();
    }
    // Logging out and then draining the queue throws away the logout event and anything an earlier
    // test left behind.
    FacebookSdkWrapper.logout();
    wrapper.pollEvents();
  }

  /**
   * Starts a login, checks that the permissions travel as a string list extra, answers with the
   * given result, and expects exactly one login event to come back.
   */
  private LoginEventData login(int resultCode, Intent result) {
    wrapper.login(new String[] {"public_profile"});
    ShadowActivity activity = shadowOf(controller.get());
    ShadowActivity.IntentForResult started = activity.getNextStartedActivityForResult();
    assertEquals(List.of("public_profile"), started.intent.getStringArrayListExtra("permissions"));
    // The result reaches the SDK through GameActivity.onActivityResult, which passes it on to the
    // registered result listeners.
    activity.receiveResult(started.intent, resultCode, result);
    SdkEvent[] events = wrapper.pollEvents();
    assertEquals(1, events.length);
    assertEquals(SdkEvent.TYPE_LOGIN, events[0].type);
    return events[0].loginEventData;
  }

  /**
   * The expiry is in milliseconds since the epoch, measured against System.currentTimeMillis().
   */
  private LoginEventData loginWithExpiry(long expires) {
    return login(Activity.RESULT_OK, new Intent().putExtra("token", "token-1").putExtra("expires", expires));
  }

  @Test
  public void versionJoinsSdkAndApiVersions() {
    wrapper.setApplicationId("1234");
    assertEquals("4.0.0-v2.3", wrapper.getSdkVersion());
    // With nothing queued, pollEvents returns null rather than an empty array.
    assertNull(wrapper.pollEvents());
  }

  @Test
  public void successfulLoginGivesTheToken() {
    // Expiry one minute ahead gives a token that is not yet expired; the second login one second
    // in the past replaces that token and makes it expired.
    LoginEventData data = loginWithExpiry(System.currentTimeMillis() + 60000);

    assertTrue(data.success);
    assertEquals("token-1", data.accessToken);
    assertEquals("token-1", wrapper.getAccessToken());
    assertFalse(wrapper.isCurrentAccessTokenExpired());

    loginWithExpiry(System.currentTimeMillis() - 1000);
    assertTrue(wrapper.isCurrentAccessTokenExpired());
  }

  @Test
  public void cancelledAndFailedLogins() {
    // RESULT_CANCELED gives canceled with no success.
    LoginEventData cancelled = login(Activity.RESULT_CANCELED, null);
    assertFalse(cancelled.success);
    assertTrue(cancelled.canceled);

    // RESULT_OK with an error extra gives neither success nor canceled, only the message. With no
    // token at all, isCurrentAccessTokenExpired reports false.
    LoginEventData failed = login(Activity.RESULT_OK, new Intent().putExtra("error", "denied"));
    assertFalse(failed.success);
    assertFalse(failed.canceled);
    assertEquals("denied", failed.errorMessage);
    assertNull(wrapper.getAccessToken());
    assertFalse(wrapper.isCurrentAccessTokenExpired());
  }

  @Test
  public void logoutQueuesLogoutEvent() {
    loginWithExpiry(System.currentTimeMillis() + 60000);

    // Logout also clears the token and queues a logout event, which carries no login data.
    FacebookSdkWrapper.logout();

    SdkEvent[] events = wrapper.pollEvents();
    assertEquals(1, events.length);
    assertEquals(SdkEvent.TYPE_LOGOUT, events[0].type);
    assertNull(events[0].loginEventData);
    assertNull(wrapper.getAccessToken());
  }

  @Test
  public void lifecycleLogsAppEventsAndAppLinks() {
    // Logging is enabled here so that ShadowLog captures the AppEventsLogger lines checked below.
    FacebookSdkWrapper.kingEnableLogging();
    Bundle appLink = new Bundle();
    appLink.putString("target_url", "https://example.com/level/7");
    // The app link data is put on the activity's intent before pause and resume, and the resume
    // must log its target url.
    controller.get().setIntent(new Intent().putExtra("al_applink_data", appLink));

    controller.pause().resume();

    // The pause logs deactivateApp first, then the resume logs activateApp.
    assertTrue(ShadowLog.getLogsForTag("AppEventsLogger").get(0).msg.startsWith("deactivateApp"));
    assertTrue(ShadowLog.getLogsForTag("AppEventsLogger").get(1).msg.startsWith("activateApp"));
    assertTrue(ShadowLog.getLogsForTag(AppLinkUtils.class.getName()).get(0).msg.contains("https://example.com/level/7"));
  }
}
