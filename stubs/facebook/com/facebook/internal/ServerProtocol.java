/*
 * Stand-in for the Facebook SDK and its sign-in service, which can't be had here: called members
 * only.
 */
package com.facebook.internal;

public final class ServerProtocol {
  public static String getAPIVersion() {
    return "v2.3";
  }
}
