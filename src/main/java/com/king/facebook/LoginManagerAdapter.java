/*
 * Starts a Facebook login for FacebookSdkWrapper: the callback is registered with the wrapper's
 * CallbackManager, which hands it the activity result.
 */
package com.king.facebook;

import android.app.Activity;

import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.List;

public class LoginManagerAdapter {
  public void logInWithReadPermissions(Activity activity, List<String> permissions, FacebookCallback<LoginResult> callback) {
    LoginManager loginManager = LoginManager.getInstance();
    loginManager.registerCallback(FacebookSdkWrapper.GetCallBackManager(), callback);
    loginManager.logInWithReadPermissions(activity, permissions);
  }
}
