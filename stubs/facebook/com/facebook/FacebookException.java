/*
 * Stand-in for the Facebook SDK and its sign-in service, which can't be had here: called members
 * only.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
  public FacebookException(String message) {
    super(message);
  }
}
