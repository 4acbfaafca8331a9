/*
 * Stand-in for the Facebook SDK and its sign-in service, which can't be had here: called members
 * only.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * Login starts the sign-in activity for result with the permissions. The result is a success when
 * it is RESULT_OK with a "token" and its "expires" time (ms) in the data, an error when the data
 * holds an "error" message, else a cancel.
 */
public class LoginManager {
  public static final String ACTION_LOGIN = "com.facebook.LOGIN";
  public static final String EXTRA_PERMISSIONS = "permissions";
  public static final int REQUEST_CODE = 64206;
  private static final LoginManager INSTANCE = new LoginManager();

  public static LoginManager getInstance() {
    return INSTANCE;
  }

  public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
    callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
      @Override
      public boolean onActivityResult(int resultCode, Intent data) {
        String error = data == null ? null : data.getStringExtra("error");
        if (error != null) {
          callback.onError(new FacebookException(error));
        } else if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("token") != null) {
          AccessToken.setCurrentAccessToken(new AccessToken(data.getStringExtra("token"),
              new Date(data.getLongExtra("expires", Long.MAX_VALUE))));
          callback.onSuccess(new LoginResult(AccessToken.getCurrentAccessToken()));
        } else {
          callback.onCancel();
        }
        return true;
      }
    });
  }

  public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
    Intent intent = new Intent(ACTION_LOGIN);
    intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<String>(permissions));
    activity.startActivityForResult(intent, REQUEST_CODE);
  }

  public void logOut() {
    AccessToken.setCurrentAccessToken(null);
  }
}
