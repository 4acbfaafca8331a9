/*
 * Stand-in for the Facebook SDK and its sign-in service, which can't be had here: called members
 * only.
 */
package com.facebook;

public class FacebookSdkNotInitializedException extends FacebookException {
  public FacebookSdkNotInitializedException(String message) {
    super(message);
  }
}
