/*
 * One event that native code drains from FacebookSdkWrapper.pollEvents(): a login, with its
 * LoginEventData, or a logout.
 */
package com.king.facebook;

import com.king.facebook.eventdata.LoginEventData;

public class SdkEvent {
  public static final int TYPE_LOGIN = 0;
  public static final int TYPE_LOGOUT = 1;

  public final int type;
  /** Null for a logout. */
  public final LoginEventData loginEventData;

  private SdkEvent(int type, LoginEventData loginEventData) {
    this.type = type;
    this.loginEventData = loginEventData;
  }

  public static SdkEvent createLogoutEvent() {
    return new SdkEvent(TYPE_LOGOUT, null);
  }

  public static SdkEvent create(LoginEventData loginEventData) {
    return new SdkEvent(TYPE_LOGIN, loginEventData);
  }
}
