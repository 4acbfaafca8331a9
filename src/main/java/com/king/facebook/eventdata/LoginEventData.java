/*
 * The outcome of one login, read by native code: success with the new access token, or a cancel,
 * or an error message.
 */
package com.king.facebook.eventdata;

public class LoginEventData {
  public boolean success;
  public String accessToken;
  public boolean canceled;
  public String errorMessage;
}
